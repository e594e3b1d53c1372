package cn.jj.common.log;

import android.util.Log;

/**
 * The game side's logger; the host switches its debug mode.
 */
public class JJLog {
    private static boolean debugOn = false;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
