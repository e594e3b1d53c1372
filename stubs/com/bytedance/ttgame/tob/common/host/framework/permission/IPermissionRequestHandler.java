// Stand-in for the game SDK's permission request handler, which the host app supplies.
package com.bytedance.ttgame.tob.common.host.framework.permission;

public interface IPermissionRequestHandler {
    boolean requestPermission(String[] permissions, IPermissionReqListener listener);
}
