/*
 * Keeps one lazily created instance that wraps the AdUnionManager obtained for the first context
 * passed in, and hands each ad call straight to it: initialisation, loading and playing of splash,
 * reward-video and interstitial ads, permission results, OAID lookup and teardown. Most methods
 * forward under the same name, but a few map to differently named delegate methods. The methods
 * from loadInterstitialAd onward check the delegate for null first. With a null delegate they do
 * nothing, and getAdExtraData returns an empty string.
 */
package cn.jj.agregationadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ad.channel.manager.AdUnionManager;
import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;

import java.util.HashMap;

//单例，将所有调用转发给AdUnionManager
public class AggreAdManager {
    /**
     * Set once by getInstance and never cleared in this class, so the same wrapper serves every
     * later caller.
     */
    private static AggreAdManager instance;
    private AdUnionManager delegate = null;

    private AggreAdManager(Context context) {
        this.delegate = AdUnionManager.getInstance(context);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. Only the first
     * call's context reaches AdUnionManager; contexts passed later are ignored.
     */
    public static AggreAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AggreAdManager.class) {
                if (instance == null) {
                    instance = new AggreAdManager(context);
                }
            }
        }
        return instance;
    }

    public void checkRewardVideoAds(Activity act) {
        this.delegate.checkRewardVideoAds(act);
    }

    public void onDestroy(Activity activity) {
        this.delegate.onDestroy(activity);
    }

    public void playSplashAd(Activity act) {
        this.delegate.playSplashAd(act);
    }

    public void exit(Activity activity) {
        this.delegate.exit(activity);
    }

    public void playRewardVideoAd(Activity act, String id, String name) {
        this.delegate.playRewardVideoAd(act, id, name);
    }

    public HashMap<String, Object> getChannelType() {
        return this.delegate.getChannelType();
    }

    public String getChannelName() {
        return this.delegate.getChannelName();
    }

    public void initInApplication(Application app, ITKAdCallback callback) {
        this.delegate.initInApplication(app, callback);
    }

    public void initInActivity(Activity act, ITKAdCallback callback) {
        this.delegate.initInActivity(act, callback);
    }

    public void loadSplashAd(Application application, String id, ITKSplashAdCallback callback) {
        this.delegate.loadSplashAd(application, id, callback);
    }

    public void loadRewardVideoAd(Activity act, String id, String name, ITKRewardVideoAdCallback callback) {
        this.delegate.loadRewardVideoAd(act, id, name, callback);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        this.delegate.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public void getOAID(Context context, ITKAdCallback callback) {
        this.delegate.getOAID(context, callback);
    }

    public void loadInterstitialAd(Activity act, String id, String name, ITKInterstitialAdCallback callback) {
        if (this.delegate != null) {
            this.delegate.loadInterstitialAd(act, id, name, callback);
        }
    }

    public void playInterstitialAd(Activity act, String id, String name) {
        if (this.delegate != null) {
            // Playing an interstitial maps to the delegate's showInterstitialAd, with id and name
            // passed in the same order.
            this.delegate.showInterstitialAd(act, id, name);
        }
    }

    public void checkLoadedInterstitialAds(Activity activity) {
        if (this.delegate != null) {
            // Checking for loaded interstitials is done by the delegate's initAd for the given
            // activity.
            this.delegate.initAd(activity);
        }
    }

    public void setUserId(String userId) {
        if (this.delegate != null) {
            // The user id is handed to the delegate's setConfigJson as is, with no checks or
            // conversion here.
            this.delegate.setConfigJson(userId);
        }
    }

    public String getAdExtraData() {
        if (this.delegate != null) {
            // Extra data is the delegate's ad config JSON string, returned unchanged.
            return this.delegate.getAdConfigJson();
        } else {
            return "";
        }
    }
}
