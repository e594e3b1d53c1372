// Stand-in for the game SDK's role description used in role reports.
package com.bytedance.ttgame.tob.optional.aweme.api;

public class GameAccountRole {
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;

    public GameAccountRole(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        return "role " + roleId + " (" + roleName + ", level " + roleLevel + ") on " + serverId + " (" + serverName + ")";
    }
}
