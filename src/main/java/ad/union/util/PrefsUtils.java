/*
 * Saves and reads boolean flags in the private preferences file named by PREF_NAME; setBoolean
 * uses commit, so it writes synchronously and returns whether the write succeeded.
 */
package ad.union.util;

import android.content.Context;

public class PrefsUtils {
    public static String PREF_NAME = "cn.jj.ad.tk.config";

    public static boolean setBoolean(Context context, String key, boolean value) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultVal);
    }
}
