/*
 * Reads and writes single string values in a named private SharedPreferences file.
 */
package cn.jj.sdkcomtools.utils;

import android.content.Context;

public class SharedPrefUtils {
    public static String getStringData(Context context, String prefName, String key, String defaultVal) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultVal);
    }

    public static boolean setStringData(Context context, String prefName, String key, String value) {
        // commit writes synchronously, blocking the caller until the value is stored, and returns
        // whether the write succeeded.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
