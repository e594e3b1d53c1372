/*
 * An interface for one channel's ad platform. It has setup calls (a user id, then init in the
 * Application and init in the splash activity), an OAID query, and load, play and check calls for
 * reward video, interstitial and splash ads, plus two pass-through calls for activity destruction
 * and permission results. Only getOAID and the three load methods take a callback.
 */
package tk.ids.oaid.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;

/**
 * One channel's ad platform, as AdManager drives it.
 */
public interface AdPlatform {
    void setUserId(String userId);

    void initInApplication(Application application, String initParam);

    void initInSplashActivity(Activity activity);

    void getOAID(Context context, ITKAdCallback callback);

    /**
     * Takes upIds where the play call below takes a single upId. The callback is given here,
     * because the matching play and check calls take none.
     */
    void loadRewardVideoAd(Activity activity, String upIds, String loadParam, ITKRewardVideoAdCallback callback);

    void playRewardVideoAd(Activity activity, String upId, String playParam);

    void checkRewardVideoAds(Context context);

    void loadInterstitialAd(Activity activity, String upId, String loadParam, ITKInterstitialAdCallback callback);

    void playInterstitialAd(Activity activity, String upId, String playParam);

    void checkInterstitialAds(Activity activity);

    /**
     * Unlike the other loads it takes the Application, not an Activity, and a single params string
     * with no ad id.
     */
    void loadSplashAd(Application application, String params, ITKSplashAdCallback callback);

    void playSplashAd(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
