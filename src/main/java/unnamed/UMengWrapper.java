/*
 * Forwards session pause and resume calls to MobclickAgent. enableUMeng first initialises
 * UMConfigure with the application context, then raises the volatile enabled flag so other threads
 * can read it.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Hands session calls to UMeng. JJAnalyticsSDK uses it only before its own core exists.
 */
public class UMengWrapper {
    public static volatile boolean enabled = false;

    public static void enableUMeng(Context context, String pushSecret, String messageSecret) {
        UMConfigure.init(context.getApplicationContext(), pushSecret, messageSecret);
        enabled = true;
        AnalyticsLog.d("JA.UMengWrapper", "enableUMeng");
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }
}
