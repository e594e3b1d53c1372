package cn.jj.share;

/**
 * The final outcome of a share or publish: 0 ok, 1 unknown error, 2 cancel, 3 unsupported,
 * 4 api call failed, 5 image error, 7 no permission; other values come from the Douyin app.
 */
public interface ITKShareCallback {
    void onShareResult(int code);
}
