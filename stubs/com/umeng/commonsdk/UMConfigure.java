// Stand-in for the UMeng SDK's set-up call (the vendor SDK isn't held here): init succeeds only
// with both secrets given.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UMConfigure {
    private static volatile boolean initialized;

    public static void init(Context context, String pushSecret, String messageSecret) {
        initialized = context != null && !TextUtils.isEmpty(pushSecret) && !TextUtils.isEmpty(messageSecret);
        if (!initialized) {
            Log.e("UMConfigure", "init failed: context and both secrets are needed");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
