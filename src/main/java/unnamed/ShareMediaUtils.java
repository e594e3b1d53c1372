package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Checks the media a game hands in and names it for the Douyin app.
 */
public class ShareMediaUtils {

    /**
     * The file's absolute path, which the Douyin app opens as it is. Media the game keeps in its
     * private storage must be copied by the game to shared storage first.
     */
    public static String toShareUri(Context context, String localPath, List<String> packageNames) {
        return new File(localPath).getAbsolutePath();
    }

    public static boolean isUrl(String text) {
        if (text == null) {
            return false;
        }
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && uri.getHost().length() > 0;
    }

    public static boolean fileExists(Context context, String path) {
        return path != null && new File(path).isFile();
    }
}
