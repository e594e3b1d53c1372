// Stand-in for the UMeng SDK's session calls (the vendor SDK isn't held here): a resume opens a
// page session, the pause that follows closes it and records "page:durationMs".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<String> sessions = new CopyOnWriteArrayList<>();
    private static String page;
    private static long resumeTime;

    public static synchronized void onResume(Context context) {
        if (!UMConfigure.isInitialized()) {
            Log.e("MobclickAgent", "onResume dropped, init not done");
            return;
        }
        page = context.getClass().getSimpleName();
        resumeTime = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        if (!UMConfigure.isInitialized() || page == null) {
            Log.e("MobclickAgent", "onPause dropped, no session open");
            return;
        }
        sessions.add(page + ":" + (System.currentTimeMillis() - resumeTime));
        page = null;
    }
}
