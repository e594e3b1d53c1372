/*
 * Sets out what each channel's ad integration must provide: setup from the Application and from an
 * Activity, OAID lookup, reward video load and play keyed by codeId and bizId, a check of pending
 * reward videos, splash load and play, forwarding of permission results, exit, and teardown.
 * Results come back through the callback objects passed to the init, getOAID and load methods.
 * playRewardVideoAd and playSplashAd take no callback. getChannelName and getChannelType describe
 * the channel itself.
 */
package cn.jj.channel.ad.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public interface ITKAdUnion {

    void onDestroy(Activity activity);

    void initInActivity(Activity activity, ITKAdCallback adUnionCallBack);

    void initInApplication(Application application, ITKAdCallback adCallback);

    void getOAID(Context context, ITKAdCallback callback);

    void loadRewardVideoAd(final Activity activity, final String codeId, final String bizId, final ITKRewardVideoAdCallback callback);

    void playRewardVideoAd(final Activity activity, final String codeId, final String bizId);

    void checkRewardVideoAds(final Activity activity);

    void playSplashAd(final Activity activity);

    void loadSplashAd(final Application application, final String channel, final ITKSplashAdCallback callback);

    String getChannelName();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void exit(Activity activity);

    HashMap<String, Object> getChannelType();

}
