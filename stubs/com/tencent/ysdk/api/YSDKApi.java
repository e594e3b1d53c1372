// Stand-in for the Tencent YSDK (not served by any registry here). Sign-in logs in the QQ or WX
// account a caller set with setAccount, else the login UI closes; buyGoods answers unpaid (cancel)
// unless the caller set setPayConfirmed(true). Answers arrive on the main thread.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class YSDKApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static int initCount;
    private static ePlatform accountPlatform;
    private static String accountAccessToken;
    private static PersonInfo accountPerson;
    private static boolean payConfirmed;
    private static IYsdkLoginCallback loginCallback;
    private static UserLoginRet session;
    private static HashMap<String, Object> reportedRole;
    private static int[] lastActivityResult;

    /** The account the login UI signs in; a null platform means the user closes the UI. */
    public static synchronized void setAccount(ePlatform platform, String openId, String accessToken, String nickName, String pictureUrl) {
        accountPlatform = platform;
        accountAccessToken = accessToken;
        accountPerson = new PersonInfo();
        accountPerson.openId = openId;
        accountPerson.nickName = nickName;
        accountPerson.pictureLarge = pictureUrl + "/100";
        accountPerson.pictureMiddle = pictureUrl + "/40";
        accountPerson.pictureSmall = pictureUrl + "/30";
    }

    /** Whether the user confirms the next payments; unpaid (cancel) until set. */
    public static synchronized void setPayConfirmed(boolean confirmed) {
        payConfirmed = confirmed;
    }

    /** The signed-in account logs in on another device: the login listener hears a kick-out. */
    public static synchronized void signInElsewhere() {
        final UserLoginRet ret = session;
        final IYsdkLoginCallback cb = loginCallback;
        if (ret != null && cb != null) {
            MAIN.post(() -> cb.onYsdkLoginKickOut(ret));
        }
    }

    public static synchronized UserLoginRet getSession() {
        return session;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }

    public static synchronized HashMap<String, Object> getReportedRole() {
        return reportedRole;
    }

    public static synchronized int[] getLastActivityResult() {
        return lastActivityResult;
    }

    /**
     * Returns a fixed marker string here, while the real YSDK returns its own version number.
     */
    public static String getVersion() {
        return "stand-in";
    }

    /**
     * Only counts calls here, while the real YSDK init sets the SDK up. loginWithUi fails with -1
     * while the count is still zero.
     */
    public static synchronized void init() {
        initCount++;
    }

    public static synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = new int[]{requestCode, resultCode};
    }

    public static synchronized void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        loginCallback = callback;
        final UserLoginRet ret = new UserLoginRet();
        if (initCount == 0) {
            ret.flag = ret.errorCode = -1;
            ret.msg = "YSDK not initialised";
            MAIN.post(() -> {
                if (!callback.onYsdkLoginFail(ret)) {
                    callback.onYsdkLoginUiClose(ret);
                }
            });
            return;
        }
        if (accountPlatform == null || !Arrays.asList(config.getLoginPlatforms()).contains(accountPlatform)) {
            ret.flag = ret.errorCode = 1001;
            ret.msg = "login ui closed";
            MAIN.post(() -> callback.onYsdkLoginUiClose(ret));
            return;
        }
        final UserLoginRet signedIn = new UserLoginRet(accountPlatform.val(), accountPerson.openId, accountAccessToken,
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
        signedIn.msg = "success";
        signedIn.pf = "yyb_" + accountPlatform.name().toLowerCase();
        signedIn.pf_key = UUID.randomUUID().toString();
        session = signedIn;
        MAIN.post(() -> callback.onYsdkLoginSuccess(signedIn, () -> { }));
    }

    public static synchronized void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        final UserRelationRet ret = new UserRelationRet();
        if (session != null && session.platform == platform.val()) {
            ret.persons.add(accountPerson);
        } else {
            ret.flag = -1;
        }
        MAIN.post(() -> listener.OnRelationNotify(ret));
    }

    /** No guest sign-in exists in this stand-in, so a session is never a visitor's. */
    public static boolean isVisitorState() {
        return false;
    }

    public static synchronized void buyGoods(String zoneId, String urlParams, byte[] appResData, String ext, PayListener listener) {
        final PayRet ret = new PayRet();
        if (session == null) {
            ret.ret = -1;
            ret.flag = 3100;
            ret.msg = "login expired";
        } else if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(urlParams)) {
            ret.ret = -1;
            ret.flag = 4002;
            ret.msg = "param error";
        } else {
            ret.payState = payConfirmed ? 0 : 1;
            ret.msg = payConfirmed ? "paid" : "user cancel";
        }
        MAIN.post(() -> listener.OnPayNotify(ret));
    }

    public static synchronized void reportGameRoleInfo(String areaId, String areaName, String roleId, String roleName,
                                                       long createTime, int level, long balance, HashMap ext) {
        HashMap<String, Object> role = new HashMap<>();
        role.put("areaId", areaId);
        role.put("areaName", areaName);
        role.put("roleId", roleId);
        role.put("roleName", roleName);
        role.put("createTime", createTime);
        role.put("level", level);
        role.put("balance", balance);
        role.put("ext", ext);
        reportedRole = role;
    }

    public static synchronized void logout() {
        session = null;
    }
}
