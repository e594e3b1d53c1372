package testsupport;

import android.content.res.AssetManager;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a game app's config assets the way the README tells an integrator to: the "initparam_" pairs,
 * AES-encrypted with the SDK's key and Base64-encoded, in an asset file.
 */
public final class HostConfig {
    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("cn.jj.tk.config!".getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** An AssetManager holding one encrypted asset file. */
    public static AssetManager assets(String fileName, String plain) throws Exception {
        return packed(fileName, encrypt(plain));
    }

    /** An AssetManager holding one asset file with this content. */
    public static AssetManager packed(String fileName, String content) throws Exception {
        File apk = File.createTempFile("host-assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + fileName));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        return assets;
    }
}
