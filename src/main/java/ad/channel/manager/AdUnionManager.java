/*
 * Presents the ITKAdUnion ad calls, plus a few extra interstitial and config calls, through one
 * process-wide object that forwards each to a single AdManager built from the first Context given
 * to getInstance. Splash, reward video and interstitial ads each go through a load call that takes
 * a callback and a separate play or show call. The class keeps no state besides the AdManager
 * reference and adds no call-order checks of its own.
 */
package ad.channel.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKAdUnion;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.HashMap;

public class AdUnionManager implements ITKAdUnion {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    public static volatile AdUnionManager instance = null;
    public AdManager adManagerImpl;

    public AdUnionManager(Context context) {
        adManagerImpl = new AdManager(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AdUnionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdUnionManager.class) {
                // Checked again under the lock because two threads may both pass the outer check
                // before either creates the instance.
                if (instance == null) {
                    instance = new AdUnionManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void checkRewardVideoAds(Activity activity) {
        adManagerImpl.checkRewardVideoAds(activity);
    }

    @Override
    public String getChannelName() {
        // Stays empty when AdManager returns no channel map; a map without a channelName entry
        // yields null instead, and a non-String entry throws ClassCastException.
        String channelName = "";
        HashMap<String, Object> channelInfo = getChannelType();
        if (channelInfo != null) {
            channelName = (String) channelInfo.get("channelName");
        }
        return channelName;
    }

    @Override
    public HashMap<String, Object> getChannelType() {
        return adManagerImpl.getChannelInfo();
    }

    @Override
    public void getOAID(Context context, ITKAdCallback callback) {
        // adManagerImpl is set in the constructor but is a public field that can be reassigned, so
        // a null value makes this call a silent no-op.
        if (adManagerImpl != null) {
            adManagerImpl.getOAID(context, callback);
        }
    }

    @Override
    public void initInActivity(Activity activity, ITKAdCallback adCallback) {
        // Forwards to the splash-activity initialiser, so the activity passed here is treated as
        // the splash screen.
        adManagerImpl.initInSplashActivity(activity, adCallback);
    }

    @Override
    public void initInApplication(Application application, ITKAdCallback adCallback) {
        LogUtils.logE("TK_TKAdManager","version: V1_5_2");
        adManagerImpl.initInApplication(application, adCallback);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, String upIds, String loadParam, ITKRewardVideoAdCallback callback) {
        adManagerImpl.loadRewardVideoAd(activity, upIds, loadParam, callback);
    }

    @Override
    public void loadSplashAd(Application application, String params, ITKSplashAdCallback adCallback) {
        adManagerImpl.loadSplashAd(application, params, adCallback);
    }


    @Override
    public void onDestroy(Activity activity) {
        adManagerImpl.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        adManagerImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void playRewardVideoAd(Activity activity, String upId, String playParam) {
        adManagerImpl.playRewardVideoAd(activity, upId, playParam);
    }

    @Override
    public void playSplashAd(Activity activity) {
        LogUtils.logI("TK_TKAdManager","playSplashAd is call");
        adManagerImpl.playSplashAd(activity);
    }

    @Override
    public void exit(Activity activity) {

    }

    public void loadInterstitialAd(Activity activity, String upId, String loadParam, ITKInterstitialAdCallback callback) {
        if (adManagerImpl != null) {
            adManagerImpl.loadInterstitialAd(activity, upId, loadParam, callback);
        } else {
            LogUtils.logI("TK_TKAdManager","loadInterstitialAd but found adManagerImpl is null");
        }
    }

    public void showInterstitialAd(Activity activity, String upId, String playParam) {
        if (adManagerImpl != null) {
            // Showing an interstitial maps to AdManager's play call, matching the load and play
            // pairing used for the other ad types.
            adManagerImpl.playInterstitialAd(activity, upId, playParam);
        } else {
            LogUtils.logI("TK_TKAdManager","loadInterstitialAd but found adManagerImpl is null");
        }
    }

    public void initAd(Activity activity) {
        adManagerImpl.checkInterstitialAds(activity);
    }

    public void setConfigJson(String json) {
        if(adManagerImpl != null) {
            // The JSON text is handed to AdManager's user-id setter unchanged; nothing here parses
            // it.
            adManagerImpl.setUserId(json);
        }
    }

    public String getAdConfigJson() {
        return adManagerImpl.getAdExtraData();
    }
}
