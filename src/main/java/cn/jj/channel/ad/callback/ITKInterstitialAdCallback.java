/*
 * Reports interstitial ad lifecycle events: ready, load success or error, play start, error and
 * end, click and close. Each event names the slot's codeId, and every event except readiness also
 * carries an extra string.
 */
package cn.jj.channel.ad.callback;

public interface ITKInterstitialAdCallback {

    void readyInterstitialAds(String codeId);

    void onInterstitialAdLoadSuccess(String codeId, String extra);

    void onInterstitialAdLoadError(String codeId, int code, String msg, String extra);

    void onInterstitialAdPlayError(String codeId, int code, String msg, String extra);

    void onInterstitialAdPlayStart(String codeId, String extra);

    void onInterstitialAdPlayEnd(String codeId, String extra);

    void onInterstitialAdClicked(String codeId, String extra);

    void onInterstitialAdClosed(String codeId, String extra);

}
