// Stand-in for the game SDK's permission result listener.
package com.bytedance.ttgame.tob.common.host.framework.permission;

public interface IPermissionReqListener {
    void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults);
}
