// Stand-in for the game SDK's permission interceptor: it holds the handler the host registers, and the
// SDK asks that handler whenever it needs permissions.
package com.bytedance.ttgame.tob.common.host.framework.permission;

public class PermissionInterceptor {
    private static volatile IPermissionRequestHandler requestHandler;

    public static void setPermissionRequestHandler(IPermissionRequestHandler handler) {
        requestHandler = handler;
    }

    public static IPermissionRequestHandler getPermissionRequestHandler() {
        return requestHandler;
    }
}
