// Stand-in for the Tencent YSDK login controller: the game confirms its own login through it.
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
