/*
 * Connects the host's channel layer to GBCommonSDK for initialization, login, payment, logout and
 * role reporting. Login is two-stage: IUnionService.login supplies the user id and token, and
 * uniq_id and video_id are read from the open extra info. These are then packed into a
 * partner-login JSON for jjCoreMgr, whose answer arrives on router message 10104. Payment also
 * runs in stages: an order is placed with jjCoreMgr, the answer arrives on router message 10152,
 * and its PayInfo query string goes to IUnionService.pay. Results return through
 * JJRouterManager.handleMessage and the inherited handle helpers. channelLogin will not proceed
 * until initFlag is set, and it starts initialization itself when the flag is not set.
 */
package cn.jj.channel.separate.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionReqListener;
import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionRequestHandler;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionInterceptor;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.PaySuccessListener;

import gbsdk.android.support.annotation.NonNull;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelAbstract;
import unnamed.ChannelUiHelper;
import unnamed.ErrorCodes;

/**
 * Lint's LongLogTag check is suppressed because TAG is 24 characters, one more than the 23 that
 * check allows.
 */
@SuppressLint("LongLogTag")
public class TKOnlineChannelDouyinZB extends ChannelAbstract {


    private static final String TAG = "TK_OnlineChannelDouyinZB";

    /**
     * Set only in initInApplication. updateUserId uses it for its class loader, so it must be set
     * before a partner login succeeds.
     */
    private Context mContext;

    /**
     * Filled from application metadata in onCreate and sent as PartnerID and ProductID in the
     * partner-login JSON. Both stay 0 when the metadata keys are absent.
     */
    public int partnerId;
    public int productId;

    /**
     * Set on each successful channel login. Later steps read them, so a failed login leaves the
     * previous user's values in place.
     */
    private long userId;
    private String nickname;
    /**
     * Set to "" when the open extra info is empty, unparseable or lacks the key. They are
     * forwarded inside the nested strSDKParam1 object.
     */
    private String uniq_id;//抖音渠道专有
    private String video_id;//抖音渠道专有

    /**
     * Replaced by the PartnerUserID of a successful partner login ("" if that key is missing) and
     * sent with every order as sdk_open_id.
     */
    private String sdkOpenId = "0";

    /**
     * 登出回调，ui相关 退到登录界面
     */
    public ILogoutCallback logoutCallbackForFloat = new ILogoutCallback() {
        @Override
        public void onLogout() {
            LogUtils.logI(TAG, "float logout success");
            // channelLogin installs this callback, and logout restores it when an explicit logout
            // fails. A logout the SDK starts on its own therefore reaches callers as login result
            // 122 with code 101.
            handleLoginFlag(122, 101, "user logout,need back login page");
        }
    };
    /**
     * 主动登出时使用的登出回调，只打印日志
     */
    public ILogoutCallback logoutCallback = new ILogoutCallback() {
        @Override
        public void onLogout() {
            LogUtils.logI(TAG, "call logout,logout success");
        }
    };

    /**
     * Second stage of login. A nonzero return from loginByPartner is converted by
     * ErrorCodes.convert and reported at once. A zero return means the real answer comes later
     * through the router callback.
     */
    private void checkJJLogin(String partnerUserID, String sessionId) {
        uploadMsgToServer("channelLogin", "tk_channel_login", "channel login success", 0);
        jjCoreMgr.resetLogin(0);
        String loginParams = getParamForPartnerLogin(partnerUserID, sessionId);
        LogUtils.logI(TAG, "loginParams:" + loginParams);
        int loginRet = jjCoreMgr.loginByPartner(loginParams);
        if (loginRet == 0) {
            JJRouterManager.addCallback(10104, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String msg) {
                    LogUtils.logI(TAG, "errCode:" + errCode + " result:" + msg);
                    // Codes 1 and 1306 are folded into 105 before reporting, so 1306 reaches
                    // callers as 105.
                    if (errCode == 1 || errCode == 1306) {
                        errCode = 105;
                    }
                    if (errCode == 0) {
                        // Only on success is the partner user id stored and passed to the optional
                        // status class, so later orders carry it.
                        sdkOpenId = JSONUtils.getString(msg, "PartnerUserID", "");
                        updateUserId(mContext, sdkOpenId);

                    }
                    handleLoginFlag(122, errCode, msg);
                }
            }, true);
        } else {

            handleLoginFlag(122, ErrorCodes.convert(loginRet), "");
        }
    }

    /**
     * The partner-login JSON has a fixed shape: unused fields are sent as "" or 0, and the channel
     * token travels in strParam1 rather than SessionID. strSDKParam1 is a string holding JSON
     * whose value is itself a JSON string, so the inner object is encoded twice. A JSONException
     * is only printed, and the fields added so far are still returned. A null nickname is dropped
     * by put rather than sent.
     */
    private String getParamForPartnerLogin(String channelUserId, String sessionId) {
        JSONObject loginParams = new JSONObject();
        try {
            loginParams.put("PartnerUserID", channelUserId);
            loginParams.put("PartnerID", partnerId);
            loginParams.put("ProductID", productId);
            loginParams.put("SessionID", "");
            loginParams.put("Timestamp", "");
            loginParams.put("MD5", "");
            loginParams.put("OpenID", "");
            loginParams.put("Nickname", nickname);
            loginParams.put("LoginName", "");
            loginParams.put("Password", "");
            loginParams.put("SMSCheckCode", "");
            loginParams.put("SMSLongCode", "");
            loginParams.put("SMSAccID", 0);
            loginParams.put("dwParam1", 0);
            loginParams.put("dwParam2", 0);

            loginParams.put("strParam1", sessionId);
            loginParams.put("strParam2", "");
            loginParams.put("IsSPA", true);
            JSONObject strSDKParam1 = new JSONObject();
            JSONObject byteDanceParam = new JSONObject();
            byteDanceParam.put("uniq_id", uniq_id);
            byteDanceParam.put("video_id", video_id);
            byteDanceParam.put("union_mode", 1);
            strSDKParam1.put("bytedance", byteDanceParam.toString());
            loginParams.put("strSDKParam1", strSDKParam1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginParams.toString();
    }

    private void updateUserId(Context context, String value) {
        try {
            // Loaded by reflection so the status class can be left out of the build. Any failure,
            // whether class, method or invoke, is logged and ignored, so login still completes.
            Class<?> clazz = context.getClassLoader().loadClass("cn.jj.channel.ad.config.TKDouyinzbStatus");
            Method getInstance = clazz.getMethod("getInstance");
            // getInstance is invoked without a receiver, so it must be static.
            Object douyinStatus = getInstance.invoke(null);
            Method setUserId = clazz.getMethod("setUserId", String.class);
            setUserId.invoke(douyinStatus, value);
        } catch (Exception e) {
            LogUtils.logI(TAG, "cn.jj.channel.ad.config.TKDouyinzbStatus not found");
        }
    }

    @Override
    public void attachBaseContext(Application app) {
        super.attachBaseContext(app);
    }

    @Override
    public void authRealName(Activity activity) {
        super.authRealName(activity);
        // Real-name authentication is not delegated: after the base call, 132 with code 311 is
        // always reported.
        JJRouterManager.handleMessage(132, 311, "channel donot support auth real name!");

    }

    @Override
    public void channelLogin(final Activity activity, int loginType) {
        // The attempt is logged with the current initFlag before any check, so even rejected calls
        // are recorded.
        uploadMsgToServer("channelLogin", "tk_channel_login", "call channelLogin. initFlag:" + initFlag.get(), 0);

        if (activity == null) {
            handleLoginFlag(122, 206, "loginActivity is null");
            return;
        }

        // All SDK login work and callback registration run on the UI thread of the given activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //未初始化时先触发初始化
                if (!initFlag.get()) {
                    // Login is not retried after this initialization. The caller gets 113 at once
                    // and must call channelLogin again once init has finished.
                    initInSplashActivity(activity);
                    handleLoginFlag(122, 113, "channel sdk is uninit");
                    return;
                }
                IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
                if (unionService == null) {
                    // A missing union service is treated like an incomplete init: initialization
                    // is started again and code 2 is reported.
                    initInSplashActivity(activity);
                    handleLoginFlag(122, 2, "unionService is null");
                    return;
                }
                unionService.login(activity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                        if (userInfoResult == null) {
                            uploadMsgToServer("channelLogin", "tk_channel_login", "channel login success. but userInfoResult is null", 0);
                            handleLoginFlag(122, 1, "userinfo is null");
                            return;
                        }

                        // The token becomes the session id, which getParamForPartnerLogin places
                        // in strParam1.
                        String sessionId = userInfoResult.data.getToken();
                        // 用户 ID
                        userId = userInfoResult.data.getExtraData().getUserId();
                        nickname = userInfoResult.data.getExtraData().getNickname();
                        LogUtils.logI(TAG, String.format(Locale.US, "userId %s,nickName:%s", userId, nickname));
                        // 用户类型
                        long userType = userInfoResult.data.getExtraData().getUserType();
                        LogUtils.logI(TAG, "channel login success.userId:" + userId + " userType:" + userType);
                        String jsonStr = GBCommonSDK.getOpenExtraInfo();
                        LogUtils.logI(TAG, "jsonStr:" + jsonStr);
                        // optString returns "" for an absent key, so {"uniq_id":"a"} gives uniq_id
                        // "a" and video_id "". Each catch resets only its own field.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                uniq_id = jsonObject.optString("uniq_id");
                            } catch (JSONException e) {
                                uniq_id = "";
                                e.printStackTrace();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                video_id = jsonObject.optString("video_id");
                            } catch (JSONException e) {
                                video_id = "";
                                e.printStackTrace();
                            }
                        } else {
                            uniq_id = "";
                            video_id = "";
                        }
                        LogUtils.logI(TAG, "uniq_id:" + uniq_id + " --- video_id:" + video_id);
                        // The numeric channel user id is sent as a decimal string in
                        // PartnerUserID.
                        checkJJLogin(String.valueOf(userId), sessionId);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult userInfoResult) {
                        LogUtils.logI(TAG, "channelLogin failed");
                        int errCode;
                        String errMsg;
                        if (userInfoResult != null) {
                            errCode = userInfoResult.code;
                            errMsg = userInfoResult.message;
                            // Known channel codes are mapped: -100030 to 102, 101101 and 201102 to
                            // 107, and 201101 to 110. Any other code goes to
                            // handleChannelLoginErrorCode.
                            if (errCode == -100030) {
                                handleLoginFlag(122, 102, errMsg);
                            } else if (errCode == 101101) {
                                handleLoginFlag(122, 107, errMsg);
                            } else if (errCode == 201101) {
                                handleLoginFlag(122, 110, errMsg);
                            } else if (errCode == 201102) {
                                handleLoginFlag(122, 107, errMsg);
                            } else {
                                handleChannelLoginErrorCode(errCode, errMsg);
                            }
                        } else {
                            handleLoginFlag(122, 1, "userinfo is null");
                        }
                    }
                });
                // Registered as soon as login is started, without waiting for its outcome.
                unionService.setLogoutCallback(logoutCallbackForFloat);
            }
        });
    }


    @Override
    public void doPay(final Activity activity, String payRequest, int payType) {
        LogUtils.logI(TAG, "orderParam:" + payRequest);
        // combineDoPayJSON returns empty when the request cannot be combined. That case is
        // reported as 125 with code 5 before anything reaches jjCoreMgr.
        String strParams = combineDoPayJSON(payRequest, 799, 1002);
        if (TextUtils.isEmpty(strParams)) {
            JJRouterManager.handleMessage(125, 5, "param error");
            return;
        }

        String szRiskControlInfo = "";
        // Any exception here, including a missing service, leaves the risk-control info as "", and
        // the order still goes ahead.
        try {
            IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
            szRiskControlInfo = unionService.getRiskControlInfo();
        } catch (Exception e) {
        }
        LogUtils.logI(TAG, "szRiskControlInfo:" + szRiskControlInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("szRiskControlInfo", szRiskControlInfo);
            jsonObject.put("sdk_open_id", sdkOpenId);
        } catch (JSONException e) {
            Log.i(TAG, "doPay payOuterObj JSONException", e);
        }
        // The risk-control info and the current sdkOpenId travel to the order as partner user
        // info, so the open id from the last login is sent.
        strParams = appendPartnerUserInfoParam(strParams, jsonObject.toString());
        LogUtils.logI(TAG, "placeOrderParam:" + strParams);
        int payRet = jjCoreMgr.payOrderForVirtualGoods(strParams, 1, 100202);
        LogUtils.logI(TAG, "jjCoreMgr payOrderForVirtualGoods ret:" + payRet);
        // A nonzero return is converted and reported as 125 at once. A zero return means the order
        // answer arrives through router message 10152.
        if (payRet == 0) {
            JJRouterManager.addCallback(10152, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String param) {
                    if (errCode == 0) {
                        //下单成功
                        //支付下单结果
                        LogUtils.logI(TAG, "result:" + param);
                        String payInfo = JSONUtils.getString(param, "PayInfo", "");
                        LogUtils.logI(TAG, "payInfo:" + payInfo);
                        // PayInfo is a query string such as "cpOrderId=x&amountInCent=600", split
                        // on & and = into the map that the second doPay reads.
                        Map<String, String> payInfoMap = SimpleCmdUtils.parseParams(payInfo, "&", "=");
                        doPay(activity, payInfoMap);
                    } else if (errCode == 2156) {
                        LogUtils.logI(TAG, "pre pay error...");
                        LogUtils.logI(TAG, "result:" + param);
                        String payInfo = JSONUtils.getString(param, "PayInfo", "");
                        LogUtils.logI(TAG, "payInfo:" + payInfo);
                        Map<String, String> payInfoMap = SimpleCmdUtils.parseParams(payInfo, "&", "=");
                        // If "code" is absent or not numeric, prePayError stays 0 and the default
                        // branch reports 205. For example, "code=-4002" shows a toast and reports
                        // 125 with code 1.
                        int prePayError = 0;
                        try {
                            prePayError = Integer.parseInt(payInfoMap.get("code"));
                        } catch (Exception e) {
                            LogUtils.logI(TAG, "prePayError error:" + e.getMessage());
                        }
                        LogUtils.logI(TAG, "pay result:" + prePayError);
                        switch (prePayError) {
                            case -4002:
                                //操作频繁
                                ChannelUiHelper.showToast(activity, "操作频繁");
                                JJRouterManager.handleMessage(125, 1, "操作频繁");
                                break;
                            case -4001:
                                ChannelUiHelper.showToast(activity, "被风控拦截");
                                JJRouterManager.handleMessage(125, 1, "被风控拦截");
                                //被风控拦截
                                break;
                            case -2027:
                                //国内未成年月充值已达上限
                                JJRouterManager.handleMessage(125, 2161, "国内未成年月充值已达上限");
                                break;
                            case -2026:
                                //国内未成年人月充值限制
                                JJRouterManager.handleMessage(125, 214, "国内未成年人月充值限制");
                                break;
                            case -2025:
                                //国内未成年单次充值限制
                                JJRouterManager.handleMessage(125, 213, "国内未成年单次充值限制");
                                break;
                            case -2023:
                                //国内未成年人充值限额(未满8岁)
                                JJRouterManager.handleMessage(125, 212, "国内未成年人充值限额(未满8岁)");
                                break;
                            case -2022:
                                //参数异常
                                JJRouterManager.handleMessage(125, 216, "参数异常");
                                break;
                            case -1001:
                                //参数异常
                                JJRouterManager.handleMessage(125, 5, "参数异常");
                                break;
                            default:
                                JJRouterManager.handleMessage(125, 205, "下单失败");
                                break;
                        }
                    } else {
                        // Any other order error is passed on with its raw code and payload.
                        handleDoPayErrorCode(errCode, param);
                    }
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(125, ErrorCodes.convert(payRet), "");
        }
    }

    @Override
    public void exit(Activity activity) {
        // Exit never calls the SDK. It always answers 129 with code 2.
        JJRouterManager.handleMessage(129, 2, "");
    }

    @Override
    public void getGameOnlineTime(Activity activity) {
        JJRouterManager.handleMessage(133, 321, "channel donot support get online time!");

    }

    @Override
    public void getRealNameInfo(Activity activity) {
        // Callers are told to skip real-name checks: the answer is 130 with code 0 and
        // {"isIgnore":true}.
        JSONObject realNameObj = new JSONObject();
        try {
            realNameObj.put("isIgnore", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JJRouterManager.handleMessage(130, 0, realNameObj.toString());

    }

    @Override
    public void initInApplication(Application app, String info) {
        // GBCommonSDK.onCreate gets the Application here. Success (120, code 0) is reported
        // without waiting for anything else, and upLoadMsgTag is set so uploaded messages carry
        // this TAG.
        super.initInApplication(app, info);
        this.mContext = app;
        LogUtils.logI(TAG, "douyinzb SDK version: 2.4.4.0");

        GBCommonSDK.onCreate(app);
        JJRouterManager.handleMessage(120, 0, "");
        upLoadMsgTag = TAG;
    }

    @Override
    public void initInSplashActivity(final Activity activity) {
        if (activity == null) {
            LogUtils.logI(TAG, "activity is null");
            // A null activity is reported as init result 121 with code 5 before the base class
            // runs.
            handleInitFlag(121, 5, "activity is null");
            return;
        }
        super.initInSplashActivity(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The permission handler is registered on every call, even when an init already in
                // progress causes the call to return early.
                registerPermissionHandler(activity);

                // While a previous init is in progress, a second call gets 121 with code 1 through
                // handleCommonCallBack instead of handleInitFlag.
                if (initProcessing.get()) {
                    handleCommonCallBack(121, 1, "init is processing");
                    return;
                }
                initProcessing.set(true);

                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        handleInitFlag(121, 1, "code:" + code + " msg:" + msg);
                    }

                    @Override
                    public void onSuccess() {
                        handleInitFlag(121, 0, "init success.");
                        // The game activity is bound only after success. If the union service is
                        // missing, no pay-success listener is installed.
                        GBCommonSDK.setGameActivity(activity);
                        IUnionService service = GBCommonSDK.getService(IUnionService.class);
                        if (service == null) {
                            return;
                        }
                        service.setPaySuccessListener(new PaySuccessListener() {
                            @Override
                            public void onPaySuccess(int status, String cpOrderId, String productId) {
                                LogUtils.logI(TAG, "历史订单支付成功 cpOrderId:" + cpOrderId + " productId:" + productId);
                                // Orders the SDK later reports as paid reach callers as 125 with
                                // code 0 and a payload like "cpOrderId=a&productId=b".
                                JJRouterManager.handleMessage(125, 0, "cpOrderId=" + cpOrderId + "&productId=" + productId);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean isSupport(TKChannelSupportTypeEnum tkChannelSupportType) {
        // Only SUPPORT_LOGOUT returns true. Every other feature returns false.
        boolean ret = true;
        switch (tkChannelSupportType) {
            case SUPPORT_LOGOUT:
                break;
            default:
                ret = false;
        }
        return ret;
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);

        // When there is no service or no logged-in user, code 0 is still reported, so callers
        // treat the user as logged out.
        if (unionService == null) {
            JJRouterManager.handleMessage(128, 0, "user is not login");
            return;
        }
        boolean loginStatus = unionService.isLogin();
        LogUtils.logI(TAG, "is login status: " + loginStatus);
        if (loginStatus) {
            // The logging-only callback is installed first so that an explicit logout does not
            // also fire the back-to-login 122 message. After a successful logout it stays in place
            // until the next channelLogin.
            unionService.setLogoutCallback(logoutCallback);
            unionService.logout(activity, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onFailed(@Nullable UserInfoResult userInfoResult) {
                    LogUtils.logI(TAG, "logout failed");
                    IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
                    // On failure the SDK service is looked up again and the float callback is
                    // restored, so SDK-started logouts keep reporting.
                    unionService.setLogoutCallback(logoutCallbackForFloat);
                    JJRouterManager.handleMessage(128, 1, "");

                }

                @Override
                public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                    JJRouterManager.handleMessage(128, 0, "");

                }
            });
        } else {
            JJRouterManager.handleMessage(128, 0, "user is not login");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        LogUtils.logI(TAG, "onCreate");

        Bundle bundle = PackageUtils.getApplicationMetaData(activity);
        // getInt returns the current field value when the metadata key is missing.
        partnerId = bundle.getInt("cn.jj.channel.sdk.partner.id", partnerId);
        productId = bundle.getInt("cn.jj.channel.sdk.product.id", productId);

        // When the activity is recreated after init has succeeded, it is bound to the SDK again.
        if (initFlag.get()) {
            GBCommonSDK.setGameActivity(activity);
        }

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The SDK's permission requests are answered without prompting. Each permission's current
     * status is collected, and the listener gets false when any of them is denied. For example,
     * one granted and one denied permission give false with statuses [0, -1]. The handler returns
     * true whether or not any permission is missing. checkSelfPermission needs API 23, hence
     * RequiresApi.
     */
    public void registerPermissionHandler(final Activity activity) {
        PermissionInterceptor.setPermissionRequestHandler(new IPermissionRequestHandler() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean requestPermission(
                    @NonNull String[] needPermissions,
                    @Nullable IPermissionReqListener listener) {
                boolean permissionAllGranted = true;
                int[] grantStatus = new int[needPermissions.length];
                for (int i = 0; i < needPermissions.length; i++) {
                    LogUtils.logI(TAG, "Permission name:" + needPermissions[i]);
                    LogUtils.logI(TAG, "Permission staus:" + activity.checkSelfPermission(needPermissions[i]));
                    grantStatus[i] = activity.checkSelfPermission(needPermissions[i]);
                    if (activity.checkSelfPermission(needPermissions[i]) == PackageManager.PERMISSION_DENIED) {
                        permissionAllGranted = false;
                    }
                }
                if (listener != null) {
                    listener.onPermissionRequest(permissionAllGranted, needPermissions, grantStatus);
                }

                return true;
            }
        });
    }

    @Override
    public void uploadUserInfo(String userInfoParams) {
        Log.i(TAG, "upload user info:" + userInfoParams);
        super.uploadUserInfo(userInfoParams);
        try {
            // Missing keys become "". roleId is used both as the reporting user id and as the role
            // id, and areaId and areaName become the server id and name.
            JSONObject jsonObject = new JSONObject(userInfoParams);
            String userId = jsonObject.optString("roleId", "");

            String roleName = jsonObject.optString("roleName", "");
            String roleLevel = jsonObject.optString("roleLevel", "");
            String serverId = jsonObject.optString("areaId", "");
            String serverName = jsonObject.optString("areaName", "");

            GameAccountRole accountRole = new GameAccountRole(userId, roleName, roleLevel,
                    serverId, serverName);
            IGameRoleService gameRoleService = GBCommonSDK.getService(IGameRoleService.class);
            // With no role service, 126 with code 1 is reported. A JSON parse failure instead
            // reaches the catch, which reports 126 with code 1 straight through the router.
            if (gameRoleService != null)
                gameRoleService.reportGameRole(userId, accountRole,
                        new IGameRoleReportResult() {
                            @Override
                            public void onSuccess() {
                                handleCommonCallBack(126, 0, "上传角色信息成功");
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                handleCommonCallBack(126, 1, String.format(Locale.US, "code:%d,msg:%s", errCode, errMsg));
                            }
                        });
            else handleCommonCallBack(126, 1, "上传角色信息失败. service is null");
        } catch (Exception e) {
            Log.i(TAG, "uploadUserInfo but some exception happen", e);
            JJRouterManager.handleMessage(126, 1, "上传角色信息失败");
        }

    }

    /**
     * Converts the order map into a PayInfo and starts the channel payment. A missing or
     * non-numeric amountInCent becomes 0, and "600" gives 600 cents.
     */
    public void doPay(Activity activity, Map<String, String> payInfo) {
        LogUtils.logI(TAG, payInfo.toString());
        PayInfo paysInfo = new PayInfo();
        paysInfo.setCpOrderId(payInfo.get("cpOrderId"));
        int amountInCent = 0;
        try {
            amountInCent = Integer.parseInt(payInfo.get("amountInCent"));
        } catch (Throwable e) {
        }
        paysInfo.setAmountInCent(amountInCent);
        paysInfo.setProductId(payInfo.get("productId"));
        paysInfo.setProductName(payInfo.get("productName"));
        // sdkParam is URL-decoded as UTF-8, so "a%3D1" becomes "a=1". If decoding throws, for
        // example when the key is absent, "1" is sent.
        String sdkParam = "1";
        try {
            sdkParam = URLDecoder.decode(payInfo.get("sdkParam"), "utf-8");
            Log.i(TAG, "sdkParam:" + sdkParam);
        } catch (Exception e) {

        }
        paysInfo.setSdkParam(sdkParam);

        Log.i(TAG, "dyzb payInfo:" + paysInfo);

        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        unionService.pay(activity, paysInfo, new IPayCallback<PayResult>() {
            @Override
            public void onSuccess(@Nullable PayResult payResult) {
                JJRouterManager.handleMessage(125, 0, payResult != null ? payResult.getSdkMessage() : "");
            }

            @Override
            public void onFailed(@Nullable PayResult payResult) {
                // A null result is treated as code -1 with an empty message. -104 maps to 202,
                // -101 maps to 201, and anything else goes to handleChannelDoPayErrorCode.
                int resultCode = -1;
                String message = "";
                if (payResult != null) {
                    resultCode = payResult.getSdkCode();
                    message = payResult.getSdkMessage();
                }
                LogUtils.logE(TAG, "pay result-> resultCode:" + resultCode);
                if (-104 == resultCode) {
                    JJRouterManager.handleMessage(125, 202, message);
                } else if (-101 == resultCode) {
                    JJRouterManager.handleMessage(125, 201, message);
                } else {
                    handleChannelDoPayErrorCode(resultCode, message);
                }
            }
        });
    }

}
