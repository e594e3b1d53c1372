/*
 * Reports reward video events to the listener passed to ITKAdUnion.loadRewardVideoAd, each naming
 * the ad's codeId. They cover the load result, caching and readiness, play start, error,
 * completion, skip and close with play time, the reward grant, clicks, reload requests, and
 * mini-app or landing-page transitions.
 */
package cn.jj.channel.ad.callback;

/**
 * 广告事件回调
 */
public interface ITKRewardVideoAdCallback {

    void onAdSuccess(String codeId, int rit);

    void onAdFailed(String codeId, int code, String msg);

    void onVideoCached(String codeId);

    void readyRewardVideoAds(String codeId);

    void onVideoPlayError(String codeId, int code, String msg);

    void onVideoPlayStart(String codeId);

    void onVideoPlayComplete(String codeId);

    void onVideoPlaySkip(String codeId, long playTime);

    void onVideoPlayClose(String codeId, long playTime);

    void onReward(String codeId);

    void onAdClick(String codeId, long duration);

    void onAdNeedReload(String codeId);

    void onVideoPlayMiniAppStarted(String codeId);

    void onLandingPageOpen(String codeId);

    void onLandingPageClose(String codeId);


}
