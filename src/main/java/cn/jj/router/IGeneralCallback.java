package cn.jj.router;

/**
 * A result: code 0 is success, msg carries the detail.
 */
public interface IGeneralCallback {
    void onMsgResp(int code, String msg);
}
