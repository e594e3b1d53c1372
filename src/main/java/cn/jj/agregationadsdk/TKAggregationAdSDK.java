/*
 * Gives the platform one entry point for the aggregated ad SDK as a process-wide singleton. Its
 * calls pass their arguments unchanged to the AggreAdManager singleton, which forwards them to
 * AdUnionManager. Building this object also builds AggreAdManager with the same context, so the
 * first getInstance call fixes the context for the whole chain. The interstitial, user-id and
 * extra-data calls are null-guarded both here and in AggreAdManager. The other calls use the
 * manager without a check.
 */
package cn.jj.agregationadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;

import java.util.HashMap;

//移动聚合sdk统一对外接口，平台侧统一调用此类
//sdk内部所有的调用都经过AggreAdManager ->  AdUnionManager , 遵循代理模式。
public class TKAggregationAdSDK {
    private static TKAggregationAdSDK instance;
    private String TAG = "TKAggregationAdSDK";
    /**
     * Obtained from AggreAdManager.getInstance, so it is the same shared manager that any other
     * caller of that method receives.
     */
    private AggreAdManager aggreAdManager;

    private TKAggregationAdSDK(Context context) {
        this.aggreAdManager = AggreAdManager.getInstance(context);
    }

    /**
     * Same double-checked locking as AggreAdManager; a context passed after the first successful
     * call has no effect on either singleton.
     */
    public static TKAggregationAdSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (TKAggregationAdSDK.class) {
                if (instance == null) {
                    instance = new TKAggregationAdSDK(context);
                }
            }
        }
        return instance;
    }

    public String version() {
        // Fixed SDK version string, returned without consulting the managers.
        return "V1_5_2";
    }

    public void onDestroy(Activity activity) {
        this.aggreAdManager.onDestroy(activity);
    }

    public void playSplashAd(Activity act) {
        this.aggreAdManager.playSplashAd(act);
    }

    /**
     * The public name differs from the manager method it calls, checkRewardVideoAds; the activity
     * is passed through unchanged.
     */
    public void checkLoadedRewardVideoAds(Activity act) {
        this.aggreAdManager.checkRewardVideoAds(act);
    }

    /**
     * With a non-null manager this ends in AdUnionManager.initAd(activity).
     */
    public void checkLoadedInterstitialAds(Activity activity) {
        if (this.aggreAdManager != null) {
            this.aggreAdManager.checkLoadedInterstitialAds(activity);
        }
    }

    public void playRewardVideoAd(Activity act, String id, String name) {
        this.aggreAdManager.playRewardVideoAd(act, id, name);
    }

    /**
     * ad and str are the ad id and name, passed on in that order; the manager then calls
     * AdUnionManager.showInterstitialAd with them.
     */
    public void playInterstitialAd(Activity act, String ad, String str) {
        if (this.aggreAdManager != null) {
            this.aggreAdManager.playInterstitialAd(act, ad, str);
        }
    }

    public void loadSplashAd(Application application, String id, ITKSplashAdCallback callback) {
        this.aggreAdManager.loadSplashAd(application, id, callback);
    }

    public void exit(Activity activity) {
        this.aggreAdManager.exit(activity);
    }

    public void loadRewardVideoAd(Activity act, String id, String name, ITKRewardVideoAdCallback callback) {
        this.aggreAdManager.loadRewardVideoAd(act, id, name, callback);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        this.aggreAdManager.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public void getOAID(Context context, ITKAdCallback callback) {
        this.aggreAdManager.getOAID(context, callback);
    }

    public void initInApplication(Application app, ITKAdCallback callback) {
        this.aggreAdManager.initInApplication(app, callback);
    }

    public void initInActivity(Activity act, ITKAdCallback callback) {
        this.aggreAdManager.initInActivity(act, callback);
    }

    public HashMap<String, Object> getChannelType() {
        return this.aggreAdManager.getChannelType();
    }

    public String getChannelName() {
        return this.aggreAdManager.getChannelName();
    }

    public void loadInterstitialAd(Activity act, String id, String name, ITKInterstitialAdCallback callback) {
        if (this.aggreAdManager != null) {
            this.aggreAdManager.loadInterstitialAd(act, id, name, callback);
        }
    }

    /**
     * Ends up as AdUnionManager.setConfigJson(userId) by way of AggreAdManager.setUserId.
     */
    public void setUserId(String userId) {
        if (this.aggreAdManager != null) {
            this.aggreAdManager.setUserId(userId);
        }
    }

    public String getAdExtraData() {
        if (this.aggreAdManager != null) {
            // Yields AdUnionManager's ad config JSON, or an empty string when either manager in
            // the chain is null.
            return this.aggreAdManager.getAdExtraData();
        } else {
            return "";
        }
    }

}
