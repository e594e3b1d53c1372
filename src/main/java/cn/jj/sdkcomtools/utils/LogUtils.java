package cn.jj.sdkcomtools.utils;

import android.util.Log;

/**
 * The SDK's logcat writer. Several message parts are joined with a space.
 */
public class LogUtils {
    private static final String PREFIX = "TK_";

    public static void logI(String tag, String... msg) {
        Log.i(tag, join(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Gives the tag a common prefix, so the SDK's lines can be filtered together.
     */
    public static String autoTag(String tag) {
        if (tag != null && tag.startsWith(PREFIX)) {
            return tag;
        }
        return PREFIX + tag;
    }

    private static String join(String... msg) {
        if (msg == null) {
            return "null";
        }
        return String.join(" ", msg);
    }
}
