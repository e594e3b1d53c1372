// Stand-in for the game SDK's role report result callback.
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

public interface IGameRoleReportResult {
    void onSuccess();

    void onFailed(int errCode, String errMsg);
}
