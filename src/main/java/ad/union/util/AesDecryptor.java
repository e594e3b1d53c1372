/*
 * Turns config text back into its plain pairs. It Base64-decodes the trimmed input, decrypts it
 * with AES in ECB mode under a fixed key, strips the PKCS5 padding and reads the bytes as UTF-8.
 * Bad Base64, a wrong key or broken padding reach the caller as exceptions.
 */
package ad.union.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the config files' format: the Base64 text of the AES/ECB/PKCS5Padding encrypted
 * "initparam_key=value&..." pairs.
 */
public class AesDecryptor {
    private static final String KEY = "cn.jj.tk.config!";

    public static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
