// Stand-in for the Tencent YSDK login result.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int platform;
    public int flag;
    public int errorCode;
    public String open_id = "";
    public String msg = "";
    public String pf = "";
    public String pf_key = "";
    String accessToken = "";
    String refreshToken = "";
    String payToken = "";

    public UserLoginRet() {
    }

    public UserLoginRet(int platform, String openId, String accessToken, String refreshToken, String payToken) {
        this.platform = platform;
        this.open_id = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.payToken = payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{platform=" + platform + ", flag=" + flag + ", open_id=" + open_id + ", msg=" + msg + "}";
    }
}
