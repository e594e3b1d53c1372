package unnamed;

/**
 * Receives the reporter code of one Douyin request and its message.
 */
public interface DouYinResultListener {
    void onResult(int code, String msg);
}
