/*
 * Router callback for a login accepted after retries: it converts codes 1 and 1306 to 105, reports
 * through handleLoginFlag, then uploads the retry count whatever the code.
 */
package unnamed;

import cn.jj.router.IGeneralCallback;
import cn.jj.sdkcomtools.utils.LogUtils;

public class LoginResultCallback implements IGeneralCallback {
    private final RetryLoginTask task;

    public LoginResultCallback(RetryLoginTask task) {
        this.task = task;
    }

    @Override
    public void onMsgResp(int errCode, String result) {
        LogUtils.logI(task.tag, "errCode:" + errCode + " result:" + result);
        // 1 和 1306 统一转换为 105
        errCode = errCode == 1 || errCode == 1306 ? 105 : errCode;
        LogUtils.logI(task.tag, "convert login errorCode:" + errCode);
        task.channel.handleLoginFlag(122, errCode, result);
        // 上报重试
        task.channel.reportRetryLoginTime(task.retryCount, errCode);
    }
}
