/*
 * A small ad event listener: shown, failed with a code and a message, and clicked.
 */
package cn.jj.channel.ad.callback;

public interface ITKBaseAdCallback {

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

}
