/*
 * Connects the game's generic channel layer to the vivo union SDK for privacy-gated start-up,
 * account login, role reporting, payment, missed-order completion and exit. The SDK is started
 * once through initSDK. That happens at application start if consent was stored earlier, or from
 * the splash screen, which also registers the account and missed-order handlers a single time.
 * Login runs from channelLogin through vivo's account callback, a channel query and a real-name
 * query to checkJJLogin. checkJJLogin hands partner-login JSON to jjCoreMgr with delayed retries
 * and reports the outcome as message 122. Payment first places an order with jjCoreMgr, then feeds
 * the pay info it returns into VivoUnionSDK.payV2. The activity field is shared state set by
 * channelLogin and doPay and read by later callbacks, so steps that need it are skipped or fall
 * back until one of those has run.
 */
package cn.jj.channel.separate.online;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jj.channel.callback.ITKChannelCallback;
import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import ad.union.util.ConfigPrefs;
import cn.jj.channel.ad.config.TKConfig;
import unnamed.ChannelAbstract;
import unnamed.ParamUtils;

/**
 * 渠道接入类。
 * <p>
 * 本类实现了 VIVO 渠道接入的完整流程。
 */
public class TKOnlineChannelVivoAD extends ChannelAbstract {
    // 日志TAG
    public static final String TAG = "TK_OnlineChannelVv";

    // VIVO 分配的角色信息。
    public VivoRoleInfo vivoRoleInfo = null;

    /**
     * Set by channelLogin and doPay and read by uploadUserInfo, the account callback and the
     * login-result handlers; each reader checks it for null before use.
     */
    public Activity activity;
    // 通用 Context。
    public Context context;

    // VIVO 分配的 open id。
    public String vivoOpenID = "";

    // 是否需要注册。
    public AtomicBoolean needRegister = new AtomicBoolean(true);

    // JJ 的渠道类型。
    public static int channelType;

    // JJ 给的 partnerId 和 productId。
    public int partnerId;
    /**
     * Both ids start at 0 and are overwritten in onCreate from manifest meta-data;
     * getParamForPartnerLogin sends them as PartnerID and ProductID.
     */
    public int productId;

    /**
     * 角色信息上传。
     *
     * @param userInfo 角色信息的 json。
     */
    @Override
    public void uploadUserInfo(String userInfo) {
        LogUtils.logI(TAG, "uploadUserInfo is call");
        // Only the logging depends on emptiness: parsing still runs on an empty string, and the
        // exception it throws lands in the catch, which reports code 1 on message 126.
        if (!TextUtils.isEmpty(userInfo)) {
            LogUtils.logI(TAG, "uploadUserInfo userInfo:" + userInfo);
        }
        try {
            // Every field falls back to an empty string when its key is missing, so validation
            // below works on strings only.
            JSONObject jsonObject = new JSONObject(userInfo);
            String roleId = jsonObject.optString("roleId", "");
            String roleLevel = jsonObject.optString("roleLevel", "");
            String roleName = jsonObject.optString("roleName", "");
            String areaId = jsonObject.optString("areaId", "");
            String areaName = jsonObject.optString("areaName", "");
            // The raw JSON is stored before validation, so even an incomplete payload is kept and
            // replayed by onVivoAccountLogin after the next login.
            if (activity != null) {
                Context app = activity.getApplicationContext();
                ConfigPrefs.setConfigString(app, "cn.jj.channel.upload.user.info", userInfo);
            }
            // roleId, roleLevel and roleName are required, while the two area fields may stay
            // empty; a missing required field sends message 126 with code 5 and nothing is
            // reported to vivo.
            if (StringUtils.isEmptyString(roleId) || StringUtils.isEmptyString(roleLevel) || StringUtils.isEmptyString(roleName)) {
                Log.i(TAG, "uploadUserInfo userInfo failed!");
                JJRouterManager.handleMessage(126, 5, "");
                return;
            }
            // The last role sent to vivo stays in vivoRoleInfo; on success message 126 is answered
            // with code 0.
            vivoRoleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, areaId, areaName);
            VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
            handleCommonCallBack(126, 0, "上传角色信息成功");
        } catch (Exception e) {
            handleCommonCallBack(126, 1, "上传角色信息失败." + e.getMessage());
        }

    }

    /**
     * 退出游戏。
     *
     * @param activity activity 上下文。
     */
    @Override
    public void exit(Activity activity) {
        // The outcome comes only from vivo's exit dialog: cancel sends message 129 with code 1,
        // confirm sends 129 with code 0, and nothing is sent before the user chooses.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                LogUtils.logI(TAG, "exit cancel");
                JJRouterManager.handleMessage(129, 1, "");
            }

            @Override
            public void onExitConfirm() {
                LogUtils.logI(TAG, "exit success");
                JJRouterManager.handleMessage(129, 0, "");
            }
        });

    }

    /**
     * 设置自定义手机 shortcut。
     *
     * @param activity activity 的上下文。
     * @param enable  操作开关。
     * @param itkChannelCallback 渠道回调。
     */
    @Override
    public void setDynamicShortcuts(Activity activity, boolean enable, ITKChannelCallback itkChannelCallback) {
        LogUtils.logI(TAG, "setDynamicShortcuts operation:" + enable);
        VivoUnionSDK.setDynamicShortcuts(activity, enable, new DynamicShortcutsCallback() {
            @Override
            public void onDynamicShortcutsStatus(int status) {
                LogUtils.logI(TAG, "onDynamicShortcutsStatus:" + status);
                // vivo signals success with status 1, which is mapped to 0 for the callback; any
                // other status is passed through unchanged as the error code, e.g. 2 stays 2.
                if (status == 1) {
                    handleCommonCallBackByCB(itkChannelCallback, 0, "setDynamicShortcuts success");
                } else {
                    handleCommonCallBackByCB(itkChannelCallback, status, "setDynamicShortcuts fail");
                }
            }
        });
    }

    /**
     * 是否支持该功能。
     *
     * @param channelSupportTypeEnum 功能 ID。
     * @return channelSupportTypeEnum 是否支持。
     */
    @Override
    public boolean isSupport(TKChannelSupportTypeEnum channelSupportTypeEnum) {
        // Only SUPPORT_EXIT_UI is reported as supported; every other value falls to false.
        switch (channelSupportTypeEnum) {
            case SUPPORT_EXIT_UI:
                return true;
            default:
                return false;
        }
    }

    /**
     * onCreate 时调用。
     *
     * @param activity activity 上下文。
     */
    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate is called");
        super.onCreate(activity);

        // The current field values act as defaults, so a missing meta-data key leaves the id at 0,
        // or at whatever an earlier onCreate read.
        Bundle bundle = PackageUtils.getApplicationMetaData(activity);
        partnerId = bundle.getInt("cn.jj.channel.sdk.partner.id", partnerId);
        productId = bundle.getInt("cn.jj.channel.sdk.product.id", productId);
    }

    @Override
    public void initInApplication(Application application, String channelInfo) {
        super.initInApplication(application, channelInfo);
        // channelType is static so doPay can read it later; a channel JSON without "channel"
        // leaves -1, which takes the ordinary, non-130 pay branch.
        context = application;
        LogUtils.logI(TAG, "json:" + channelInfo);
        channelType = JSONUtils.getInt(channelInfo, "channel", -1);
        Log.i(TAG, "vivo sdk version: V4.8.5.0");
        ChannelAbstract.upLoadMsgTag = TAG;

        // The SDK starts here only when consent was stored in an earlier run; otherwise initSDK
        // waits for initInSplashActivity. Message 120 with code 0 is sent in both cases.
        if (TKConfig.getInstance().getPrivacyAgree(context)) {
            initSDK(application);
        }
        JJRouterManager.handleMessage(120, 0, "");
    }

    /**
     * 在 splash 界面调用。
     *
     * @param activity splash 界面。
     */
    @Override
    public void initInSplashActivity(Activity activity) {
        LogUtils.logI(TAG, "TKOnlineChannelVvAd initInSplashActivity");
        super.initInSplashActivity(activity);
        // Consent is saved before initSDK, so the next cold start can begin in initInApplication;
        // if that path already ran this run, initFlag turns this initSDK call into a no-op.
        TKConfig.getInstance().savePrivacyAgree(activity.getApplication());
        initSDK(activity.getApplicationContext());

        // 回调只注册一次。
        if (needRegister.get()) {
            LogUtils.logI(TAG, "init in splash activity,start register");
            needRegister.set(false);
            // 注册 VIVO 补单回调。
            VivoUnionSDK.registerMissOrderEventHandler(activity, mMissOrderEventHandler);
            // 注册 VIVO 账号登录回调。
            VivoUnionSDK.registerAccountCallback(activity, vivoAccountCallBack);
        }

        JJRouterManager.handleMessage(121, 0, "");
    }

    /**
     * 实名认证，本渠道不支持。
     *
     * @param activity 当前 activity。
     */
    @Override
    public void authRealName(Activity activity) {
        super.authRealName(activity);
        // Real-name auth is not offered here: after the base call, message 132 reports code 311.
        JJRouterManager.handleMessage(132, 311, "channel donot support auth real name!");
    }

    /**
     * 获取实名认证信息。
     *
     * @param activity
     */
    @Override
    public void getRealNameInfo(Activity activity) {
        // Instead of querying vivo, this answers message 130 with code 0 and {"isIgnore":true};
        // real-name status is gathered during login instead and sent as dwParam2.
        JSONObject data = new JSONObject();
        try {
            data.put("isIgnore", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JJRouterManager.handleMessage(130, 0, data.toString());
    }

    /**
     * 获得游戏在线时长，本渠道不支持。
     */
    @Override
    public void getGameOnlineTime(Activity activity) {
        // Online time is not offered; message 133 always reports code 321.
        JJRouterManager.handleMessage(133, 321, "channel donot support get online time!");
    }

    /**
     * 补单回调。
     */
    public MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        // Receives vivo's undelivered orders, for example after queryMissOrderResult in the login
        // callback, and passes the raw list on to checkOrder.
        @Override
        public void process(List orderResultInfos) {
            Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };


    /**
     * Handles vivo account events: login starts the real-name and JJ login chain, while logout and
     * cancel are mapped to message 122 with codes 101 and 102.
     */
    public VivoAccountCallback vivoAccountCallBack = new VivoAccountCallback() {

        @Override
        public void onVivoAccountLogin(String userName, final String openID, final String authToken) {
            // Stored first because queryMissOrderResult below and setExtUid in the payment
            // overload both read vivoOpenID.
            vivoOpenID = openID;
            // The auth token is logged only as "***" or an empty string, so the server log shows
            // whether one arrived without its value.
            uploadMsgToServer("onVivoAccountLogin", "tk_channel_login", "onVivoAccountLogin userName:" + userName + ",openID:" + openID + " ,authToken:" + (TextUtils.isEmpty(authToken) ? "" : "***"), 0);
            // 上传角色信息。
            if (activity != null) {
                LogUtils.logI(TAG, "start upload user info");
                // Replays the role JSON saved by uploadUserInfo so vivo gets role info for the
                // account that just logged in; an empty string means none was saved.
                String userInfo = ConfigPrefs.getConfigString(activity, "cn.jj.channel.upload.user.info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    uploadUserInfo(userInfo);
                }
            }

            // 查询当前用户的补单。
            VivoUnionSDK.queryMissOrderResult(vivoOpenID);

            // 获取渠道信息，并获取实名信息。
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String channelInfo) {
                    uploadMsgToServer("onVivoAccountLogin", "tk_channel_login", "VivoUnionSDK.getChannelInfo onReadResult channelInfo=" + channelInfo, 0);
                    // The channel string is wrapped as JSON under the key channelInfo and sent
                    // later as strParam1 of the partner-login request.
                    final String extraParams = JSONUtils.createJSONString("channelInfo", channelInfo);
                    if (activity != null) {
                        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                            @Override
                            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                                uploadMsgToServer("onVivoAccountLogin", "tk_channel_login", "getRealNameInfo success! isRealName=" + isRealName + ",age=" + age, 0);
                                // realNameType encodes the vivo answer: verified at age 17 gives
                                // 3, verified at 20 gives 2, not verified gives 1; a failed query
                                // or a missing activity gives 0.
                                int realNameType;
                                if (isRealName) {
                                    realNameType = age < 18 ? 3:2;
                                } else {
                                    realNameType = 1;
                                }
                                checkJJLogin(authToken, vivoOpenID, realNameType, extraParams);
                            }

                            @Override
                            public void onGetRealNameInfoFailed() {
                                uploadMsgToServer("onVivoAccountLogin", "tk_channel_login", "getRealNameInfo failed!", 0);
                                // The query failure does not block login; it proceeds with
                                // realNameType 0.
                                checkJJLogin(authToken, vivoOpenID, 0, extraParams);
                            }
                        });
                    } else {
                        uploadMsgToServer("onVivoAccountLogin", "tk_channel_login", "getRealNameInfo stop because activity is null", 0);
                        checkJJLogin(authToken, vivoOpenID, 0, extraParams);
                    }

                }
            });
        }

        @Override
        public void onVivoAccountLogout(int stateCode) {
            // A vivo logout is surfaced as login code 101 so the game can ask for a new login.
            handleLoginFlag(122, 101, "need relogin");
        }

        @Override
        public void onVivoAccountLoginCancel() {
            // Cancelling vivo's login UI is surfaced as login code 102.
            handleLoginFlag(122, 102, "user login cancel");
        }
    };

    /**
     * Turns the vivo token and openID into a JJ partner-login request; only its length is logged,
     * which keeps the token out of the log.
     */
    public void checkJJLogin(String sessionID, String partnerUserID, int realNameType, String extraParams) {
        String loginParams = getParamForPartnerLogin(sessionID, partnerUserID, realNameType, extraParams);
        Log.i(TAG, "loginParams length:" + loginParams.length());

        handleJJLoginCommonProcess(TAG, loginParams);
    }

    /**
     * vivo's openID becomes PartnerUserID and its auth token SessionID; realNameType goes in
     * dwParam2 and the channel-info JSON in strParam1, while the other credential fields are sent
     * empty or zero.
     */
    private String getParamForPartnerLogin(String sessionID, String partnerUserID, int realNameType, String extraParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PartnerUserID", partnerUserID);
            jsonObject.put("PartnerID", partnerId);
            jsonObject.put("ProductID", productId);
            jsonObject.put("SessionID", sessionID);
            jsonObject.put("Timestamp", "");
            jsonObject.put("MD5", "");
            jsonObject.put("OpenID", "");
            jsonObject.put("Nickname", "");
            jsonObject.put("LoginName", "");
            jsonObject.put("Password", "");
            jsonObject.put("SMSCheckCode", "");
            jsonObject.put("SMSLongCode", "");
            jsonObject.put("SMSAccID", 0);
            jsonObject.put("dwParam1", 0);
            jsonObject.put("dwParam2", realNameType);
            jsonObject.put("strParam1", extraParams);
            jsonObject.put("strParam2", "");
            jsonObject.put("IsSPA", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 初始化 VIVO SDK。
     *
     * @param context
     */
    public void initSDK(Context context) {
        // initFlag makes initSDK run once per process whichever of the two start paths calls it
        // first.
        if (initFlag.get()) {
            return;
        }
        initFlag.set(true);
        LogUtils.logI(TAG, "privacyAgree is called");
        long start = System.currentTimeMillis();
        // The time taken by onPrivacyAgreed is measured and logged in milliseconds.
        VivoUnionSDK.onPrivacyAgreed(context);
        long end = System.currentTimeMillis();
        LogUtils.logI(TAG, "vivo sdk privacy agree costTime:" + (end - start));
    }

    /**
     * logout 方法。
     *
     * @param activity 上下文，当前 activity。
     */
    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        // After the base logout, message 128 reports code 231.
        JJRouterManager.handleMessage(128, 231, "");
    }

    /**
     * Re-runs partnerLogin on the main thread after RETRY_DELAY_MS and recurses while the result
     * stays 1 or 4. The first attempt passes retryCount 0, so at most MAX_RETRY_COUNT delayed
     * attempts follow it; after that the last result goes to handlerJJLoginSyncError.
     */
    private void retryLogin(final String tag, final String loginParams, final int retryCount, final int partnerLoginRet) {
        if (retryCount >= MAX_RETRY_COUNT) {
            handlerJJLoginSyncError(tag, partnerLoginRet);
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The login type is reset to 0 before each attempt, matching the first try in
                // handleJJLoginCommonProcess.
                jjCoreMgr.setLoginType(0);
                final int retryPartnerLoginRet = jjCoreMgr.partnerLogin(loginParams);
                LogUtils.logI(tag, "vivo retryLogin partnerlogin ret:" + retryPartnerLoginRet);
                if (retryPartnerLoginRet == 1
                        || retryPartnerLoginRet == 4) {
                    retryLogin(tag, loginParams, retryCount + 1, retryPartnerLoginRet);
                } else if (retryPartnerLoginRet == 0) {
                    // Same result handling as the first attempt, plus reportRetryLoginTime with
                    // the retry count and final code, so successful and failed retries are both
                    // recorded.
                    JJRouterManager.addCallback(10104, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int errCode, String msg) {
                            // 错误码 1 与 1306 统一转换为 105。
                            LogUtils.logI(tag, "errCode:" + errCode + " result:" + msg);
                            // Codes 1 and 1306 are merged into 105, so the game sees one code for
                            // either; every other code passes through unchanged.
                            if (errCode == 1 || errCode == 1306) {
                                errCode = 105;
                            }
                            LogUtils.logI(tag, "convert login errorCode:" + errCode);
                            // 上报 LogIn Result。
                            if (errCode == 0 && activity != null) {
                                LogUtils.logI(tag, "report login result");
                                // Only a final code of 0 is reported to vivo as a login, and only
                                // when an activity is known.
                                VivoUnionSDK.reportLoginResult(activity, "0", "");
                            }
                            handleLoginFlag(122, errCode, msg);
                            reportRetryLoginTime(retryCount, errCode);
                        }
                    }, true);
                } else {
                    // Any result other than 0, 1 or 4 is a synchronous error and ends the retries.
                    handlerJJLoginSyncError(tag, retryPartnerLoginRet);
                }
            }
        }, RETRY_DELAY_MS);
    }

    @Override
    public void handleJJLoginCommonProcess(final String tag, final String loginParams) {
        // mainHandler is created on the main looper before any retryLogin call posts to it, so
        // delayed retries run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        jjCoreMgr.setLoginType(0);
        // The first attempt runs on the caller's thread. Results 1 and 4 start the delayed
        // retries, 0 waits for the final outcome on callback 10104, and any other value goes
        // straight to handlerJJLoginSyncError.
        final int partnerLoginRet = jjCoreMgr.partnerLogin(loginParams);
        LogUtils.logI(tag, "vivo retryLogin partnerlogin ret:" + partnerLoginRet);
        if (partnerLoginRet == 1
                || partnerLoginRet == 4) {
            retryLogin(tag, loginParams, 0, partnerLoginRet);
        } else if (partnerLoginRet == 0) {
            JJRouterManager.addCallback(10104, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String msg) {
                    // 错误码 1 与 1306 统一转换为 105。
                    LogUtils.logI(tag, "errCode:" + errCode + " result:" + msg);
                    // Codes 1 and 1306 are merged into 105 here as well, keeping first-try and
                    // retry results alike.
                    if (errCode == 1 || errCode == 1306) {
                        errCode = 105;
                    }
                    LogUtils.logI(tag, "convert login errorCode:" + errCode);
                    // 上报 LogIn Result。
                    if (errCode == 0 && activity != null) {
                        LogUtils.logI(tag, "report login result");
                        VivoUnionSDK.reportLoginResult(activity, "0", "");
                    }
                    // Every outcome, success or mapped error, reaches the game as message 122.
                    handleLoginFlag(122, errCode, msg);
                }
            }, true);
        } else {
            handlerJJLoginSyncError(tag, partnerLoginRet);
        }
    }

    /**
     * 渠道登录方法。
     *
     * @param activity  当前 activity
     * @param loginType 登录类型
     */
    @Override
    public void channelLogin(Activity activity, int loginType) {
        // Kept for the login callbacks, which need an activity to replay role info, query
        // real-name status and report the login result.
        this.activity = activity;
        jjCoreMgr.setLoginType(0);
        uploadMsgToServer("channelLogin", "tk_channel_login", "call vivo login. initFlag:" + initFlag.get(), 0);
        // 请保证 SDK 已经正常初始化。
        VivoUnionSDK.login(activity);
        Log.i(TAG, "login do vivo login end");
    }

    /**
     * 核对当前未发货的凭证订单，进行发货
     *
     * @param orderResultInfos : 包含未发货的订单信息
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        // 检查是否有未发货的凭证订单，并进行发货
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            // A null or empty list needs no report, so vivo is not called.
            return;
        }
        // Only the vivo transaction numbers are needed, e.g. two orders yield a two-item list
        // reported in one call.
        List<String> transInfoList = new ArrayList<String>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            OrderResultInfo payResultInfo = orderResultInfos.get(i);
            transInfoList.add(payResultInfo.getTransNo());

        }
        // All listed orders are marked complete to vivo in a single report.
        VivoUnionSDK.reportOrderComplete(transInfoList);
    }

    /**
     * 支付方法。
     *
     * @param activity   当前 activity
     * @param payParams  支付参数
     * @param payChannel 支付渠道
     */
    @Override
    public void doPay(final Activity activity, final String payParams, int payChannel) {
        // Invalid params end the payment with message 125 and code 5 before any order is placed.
        this.activity = activity;
        Ref<String> outFailReason = new Ref<String>();
        if (!ParamUtils.isValidParam(payParams, outFailReason)) {
            JJRouterManager.handleMessage(125
                    , 5
                    , "param error");
            return;
        }
        String placeOrderParam;
        // channelType 130 is placed with 544 and every other value with 542, including -1 when no
        // channel was set; the other two arguments are the same in both branches.
        if (channelType != 130) {
            LogUtils.logI(TAG, "do pay channel: vivo");
            placeOrderParam = combineDoPayJSON(payParams, 542, 1002);
        } else {
            LogUtils.logI(TAG, "do pay channel: vivo ad");
            placeOrderParam = combineDoPayJSON(payParams, 544, 1002);
        }

        LogUtils.logI(TAG, "placeOrderParam:" + placeOrderParam);
        // A return of 0 means the final order data will come on callback 10152; any other value is
        // handled at once as a synchronous pay error.
        int doPayRet = jjCoreMgr.placeOrder(placeOrderParam, 1, 100202);
        if (doPayRet == 0) {
            // 注册 jj sdk 预订单回调。
            JJRouterManager.addCallback(10152, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String msg) {
                    if (errCode == 0) {
                        // PayInfo is a query-style string split on & and =, e.g.
                        // "appId=a1&orderAmount=600" becomes {appId=a1, orderAmount=600}, which
                        // feeds the overload below.
                        Map<String, String> params = SimpleCmdUtils.parseParams(JSONUtils.getString(msg, "PayInfo", ""), "&", "=");
                        doPay(activity, params);
                    } else {
                        handleDoPayErrorCode(errCode, msg);
                    }
                }
            }, true);
        } else {
            // The order was not placed, so payV2 is never reached and the pay error helper reports
            // the code.
            handlerJJPaySyncError(TAG, doPayRet);
        }
    }

    /**
     * Reads fixed keys from the placed-order map; a key absent from PayInfo yields null, which is
     * passed to the builder as is.
     */
    public void doPay(Activity activity, Map<String, String> placeOrderRsp) {
        Log.i(TAG, "vivo do pay start");
        String productName = placeOrderRsp.get("productName");
        String productDesc = placeOrderRsp.get("productDesc");
        String orderAmount = placeOrderRsp.get("orderAmount");
        String vivoSignature = placeOrderRsp.get("vivoSignature");
        String appId = placeOrderRsp.get("appId");
        String cpOrderNumber = placeOrderRsp.get("cpOrderNumber");
        String extInfo = placeOrderRsp.get("extInfo");
        String notifyUrl = placeOrderRsp.get("notifyUrl");


        Log.i(TAG, "doPay extractParam result, productName:"
                + productName + ", productDes:" + productDesc + ", orderAmount:" + orderAmount
                + ", vivoSignature:" + vivoSignature + ", appId:" + appId + ", transNo:" + cpOrderNumber + ",vivoOpenID:" + vivoOpenID);

        // setExtUid uses the openID from the last vivo login in this process, and stays an empty
        // string if none has happened.
        VivoPayInfo.Builder vivoPayInfoBuilder = new VivoPayInfo.Builder();

        vivoPayInfoBuilder.setAppId(appId)
                .setCpOrderNo(cpOrderNumber)
                .setProductName(productName)
                .setProductDesc(productDesc)
                .setOrderAmount(orderAmount)
                .setVivoSignature(vivoSignature)
                .setExtUid(vivoOpenID)
                .setNotifyUrl(notifyUrl)
                .setExtInfo(extInfo);
        VivoPayInfo payInfo = vivoPayInfoBuilder.build();

        LogUtils.logI(TAG, "vivo union sdk payV2:" + payInfo.toString());
        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo orderInfo) {
                // Code 0 sends message 125 with code 0, then marks the order complete; -1 maps to
                // 202, -100 to 204, and any other code goes to handleChannelDoPayErrorCode.
                if (code == 0) {
                    // 支付成功
                    JJRouterManager.handleMessage(125, 0, "");
                    // Success is already reported before this point, so a missing transaction
                    // number only skips the completion report.
                    String transNo = orderInfo.getTransNo();
                    if (StringUtils.isEmptyString(transNo)) {
                        return;
                    }
                    List<String> transNoList = new ArrayList<>();
                    transNoList.add(transNo);

                    // The paid order is reported complete at once, so it should not come back
                    // through the missed-order handler.
                    VivoUnionSDK.reportOrderComplete(transNoList, false);
                } else if (code == -1) {
                    JJRouterManager.handleMessage(125, 202, "");
                } else if (code == -100) {
                    JJRouterManager.handleMessage(125, 204, "");
                } else {
                    // 其他情况
                    handleChannelDoPayErrorCode(code, "支付失败");
                }
            }
        });

    }

}
