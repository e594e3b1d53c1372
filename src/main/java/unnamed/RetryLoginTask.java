/*
 * Delayed task posted by ChannelAbstract.retryLogin that calls partnerLogin again with the saved
 * parameters. Returns 1 or 4 schedule the next attempt with retryCount plus one, 0 registers a
 * LoginResultCallback on router id 10104, and other codes go to handlerJJLoginSyncError.
 */
package unnamed;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.LogUtils;

// 延迟执行的重试登录任务
public class RetryLoginTask implements Runnable {
    final ChannelAbstract channel; // 发起登录的渠道
    final String loginParam;
    final String tag;
    final int retryCount;

    public RetryLoginTask(ChannelAbstract channel, String loginData, String tag, int retryCount) {
        this.channel = channel;
        this.loginParam = loginData;
        this.tag = tag;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        channel.jjCoreMgr.setDebugEvent(0);
        int ret = channel.jjCoreMgr.partnerLogin(loginParam);
        LogUtils.logI(tag, "retryLogin partnerlogin ret:" + ret);
        if (ret == 1 || ret == 4) {
            channel.retryLogin(tag,  loginParam, retryCount + 1, ret);
        } else if (ret == 0) {
            JJRouterManager.addCallback(10104, new LoginResultCallback(this), true);
        } else {
            channel.handlerJJLoginSyncError(tag, ret);
        }
    }
}
