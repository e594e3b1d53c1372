package cn.jj.analytics.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JJDataUtils {
    /**
     * The params given to JJAnalyticsSDK.setParams as a JSON object; null when they don't parse.
     */
    public static JSONObject parseParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            Log.e("JA.JJDataUtils", "params are not a JSON object:" + e.getMessage());
            return null;
        }
    }
}
