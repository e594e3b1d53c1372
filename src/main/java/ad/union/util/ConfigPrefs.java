package ad.union.util;

import android.content.Context;

import cn.jj.sdkcomtools.utils.SharedPrefUtils;

public class ConfigPrefs {
    /**
     * Looks up key in the "cn.jj.jjgamesdk.config" preferences file, with defaultVal handed on as
     * the fallback.
     */
    public static String getConfigString(Context context, String key, String defaultVal) {
        return SharedPrefUtils.getStringData(context, "cn.jj.jjgamesdk.config",key, defaultVal);
    }

    /**
     * Stores value under key in the same file, so getConfigString reads it back.
     */
    public static boolean setConfigString(Context context, String key, String value) {
        return SharedPrefUtils.setStringData(context, "cn.jj.jjgamesdk.config", key, value);
    }
}
