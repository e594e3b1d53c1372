/*
 * Reports splash ad events, each naming the channel. They run from the load result through show,
 * click, timeout, skip, dismissal and a mini-app jump. ITKAdUnion.loadSplashAd receives one, and
 * TKConfig can hold one.
 */
package cn.jj.channel.ad.callback;

/**
 * 首页（开屏）广告回调
 */
public interface ITKSplashAdCallback {

    void onSplashAdLoadFailed(String channel, int code, String msg);

    void onSplashAdLoaded(String channel);

    void onSplashAdShow(String channel);

    void onSplashAdClicked(String channel);

    void onSplashAdTimeOver(String channel);

    void onSplashAdSkip(String channel);

    void onSplashAdDismissed(String channel);

    /**
     * 点击跳转至小游戏
     */
    void onSplashAdStartMiniApp(String channel);

}
