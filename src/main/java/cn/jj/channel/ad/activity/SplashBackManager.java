/*
 * Provides static pass-throughs that forward splash ad events to the callback registered in
 * TKConfig. Each does nothing when no callback is registered, and only the load-failure path also
 * logs the error code and message.
 */
package cn.jj.channel.ad.activity;

import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.Locale;

/**
 * Keeps no state of its own; each call reads the current callback from TKConfig, so a callback
 * registered or replaced later is used from the next call on.
 */
public class SplashBackManager {
    private static final String TAG = "TK_SplashCallBackManager";

    public static void onSplashAdDismissed(String upId) {
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if (splashCallBack != null) {
            splashCallBack.onSplashAdDismissed(upId);
        }
    }

    public static void onSplashAdLoadFailed(String upId, int errorCode, String errorMsg) {
        LogUtils.logI(TAG, String.format(Locale.US, "onError,code:%d,msg:%s", errorCode, errorMsg));
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if (splashCallBack != null) {
            splashCallBack.onSplashAdLoadFailed(upId, errorCode, errorMsg);
        }
    }

    public static void onSplashAdShow(String upId) {
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if (splashCallBack != null) {
            splashCallBack.onSplashAdShow(upId);
        }
    }
}
