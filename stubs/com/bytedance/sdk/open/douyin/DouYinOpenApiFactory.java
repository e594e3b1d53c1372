// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    /** Keeps the client key every api created later sends with its requests; false when it is empty. */
    public static boolean init(DouYinOpenConfig openConfig) {
        if (openConfig == null || openConfig.clientKey == null || openConfig.clientKey.isEmpty()) {
            return false;
        }
        config = openConfig;
        return true;
    }

    /** An api whose answers come back to activity's own class. */
    public static DouYinOpenApi create(Activity activity) {
        return new DouYinAppStandIn.Api(activity, config == null ? null : config.clientKey);
    }
}
