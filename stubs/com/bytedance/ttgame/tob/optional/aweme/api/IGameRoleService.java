// Stand-in for the game SDK's role report service.
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;

public interface IGameRoleService {
    void reportGameRole(String userId, GameAccountRole role, IGameRoleReportResult result);
}
