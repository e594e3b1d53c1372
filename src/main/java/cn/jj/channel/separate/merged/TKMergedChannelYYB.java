/*
 * Connects a game to the YSDK login and payment SDK and then to the jjCoreMgr account and order
 * services, reporting each outcome through handleMessage codes or the inherited handle* helpers.
 * Setup goes initInApplication, then initInSplashActivity (which starts YSDK and sets initFlag),
 * then channelLogin. A YSDK login success stores the token set in loginResultObj and starts a
 * partnerLogin, retried on the main looper when it asks for it. The partner login then adds YSDK
 * profile data before the login result is reported. Payment needs loginResultObj: it places an
 * order with jjCoreMgr, waits for the PayInfo callback and hands the parsed values to
 * YSDKApi.buyGoods.
 */
package cn.jj.channel.separate.merged;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorCodes;
import unnamed.ParamUtils;
import ad.union.util.ScreenUtils;
import unnamed.ChannelAbstract;

/**
 * Shared state (loginResultObj, userID, mainHandler, initFlag) is read and written from both SDK
 * callbacks and main-looper runnables, so later steps see whatever the last login or logout left
 * behind.
 */
public class TKMergedChannelYYB extends ChannelAbstract {
    /**
     * Fallback for userID when the partner login result has no UserID field.
     */
    private static final int DISABLE_VALUE_INT = -1000;
    private static final String TAG = "TK_MergedChannelYYB";
    private static final int ULT_TENCENT = 3;

    /**
     * Set in onCreate; not read elsewhere in this class, since the pay path passes its own
     * activity along.
     */
    private Activity activity;
    private int userID = 0;
    private int productId = 0;
    public int siteId = 0;
    /**
     * Holds the last order string that passed validation in doPay.
     */
    private String payOrderParam;
    /**
     * Resource id of the image passed to buyGoods; zero means no image is decoded.
     */
    private int drawableId;
    /**
     * Read from initParams and copied into every login result object under "goodurl".
     */
    private String goodurl;
    /**
     * The Application from initInApplication, used to read the manifest meta-data.
     */
    private Context context;
    /**
     * Token set from the last YSDK login; null means not logged in, and payMain refuses to pay in
     * that case.
     */
    private JSONObject loginResultObj = null;
    /**
     * Passed to YSDKApi.loginWithUi on each channelLogin; the success branch is what starts the
     * partner login.
     */
    public IYsdkLoginCallback iYsdkLoginCallback = new IYsdkLoginCallback() {

        // Only uploads a diagnostic message; no login result is reported here. If formatting the
        // fields throws, the exception message is uploaded instead.
        @Override
        public boolean onYsdkLoginFail(@NonNull UserLoginRet userLoginRet) {
            String msg;
            try {
                msg = String.format(Locale.US, "onYsdkLoginFail, userLoginRet.open_id %s," +
                                "userLoginRet.errorCode %d, userLoginRet.msg %s," +
                                "  userLoginRet.platform %d",
                        userLoginRet.open_id, userLoginRet.errorCode,
                        userLoginRet.msg, userLoginRet.platform);
            } catch (Exception e) {
                msg = e.getMessage();
            }
            uploadMsgToServer("channelLogin", "tk_channel_login", "onYsdkLoginFail "+msg, 0);
            return false;
        }

        // The YSDK and jjCoreMgr sessions and the token set are cleared before the failure is
        // reported as 122/101, so a pay attempt after a kick-out gets "please login first".
        @Override
        public void onYsdkLoginKickOut(@NonNull UserLoginRet userLoginRet) {
            LogUtils.logI(TAG, "userLoginRet:" + userLoginRet.toString());
            letUserLogout();
            handleLoginFlag(122, 101, "onYsdkLoginKickOut happen." + userLoginRet.toString());
        }

        // loginResultObj is filled before the partner login starts so that the pay path and the
        // openid log in the partner callback can read it. If ret.flag is non-zero it stays null,
        // yet the partner login still runs.
        @Override//调用成功
        public void onYsdkLoginSuccess(@NonNull UserLoginRet ret, @NonNull IYsdkLoginController iYsdkLoginController) {
            loginResultObj = getLoginResultObj(ret);
            checkJJLogin(ret.platform, ret.open_id, ret.getAccessToken());
            iYsdkLoginController.onGameLoginSuccess();
        }

        // A closed login UI is reported as login result 122/102.
        @Override
        public void onYsdkLoginUiClose(@NonNull UserLoginRet ret) {
            handleLoginFlag(122, 102, "onYsdkLoginUiClose");
        }

        @Override
        public void onAntiAddictionLoginLimit(@NonNull AntiAddictRet antiAddictRet) {
        }

        @Override
        public void onAntiAddictionTimeLimit(@NonNull AntiAddictRet antiAddictRet) {
        }
    };

    /**
     * Builds the token JSON used in every order, or returns null when ret.flag is non-zero. The
     * openkey depends on the platform: 2 gives source "weixin" and the access token, 1 gives "qq"
     * and the pay token, and any other value leaves both source and openkey as "". A failing put
     * is only printed, so fields after it are missing.
     */
    private JSONObject getLoginResultObj(UserLoginRet ret) {
        int platform = ret.platform;
        String openid = ret.open_id;
        String pf = ret.pf;
        String pfkey = ret.pf_key;
        int flag = ret.flag;
        String accessToken = ret.getAccessToken();
        String refreshToken = ret.getRefreshToken();
        String paytoken = ret.getPayToken();
        if (flag != 0) { //如果有错误，flag非0
            return null;
        }
        String openKey = "";
        String source = "";
        if (platform == 2) {
            //wx
            source = "weixin";
            openKey = accessToken;
        } else if (platform == 1) {
            //qq
            source = "qq";
            openKey = paytoken;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("openid", openid);
            paramJson.put("access_token", accessToken);
            paramJson.put("openkey", openKey);
            paramJson.put("refresh_token", refreshToken);
            paramJson.put("paytoken", paytoken);
            paramJson.put("pf", pf);
            paramJson.put("source", source);
            paramJson.put("flag", flag);
            paramJson.put("pfkey", pfkey);
            paramJson.put("goodurl", goodurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        // A missing meta-data key keeps the current productId, which starts at 0; the value goes
        // into the partner login JSON as ProductID.
        productId = PackageUtils.getApplicationMetaData(activity).getInt("cn.jj.channel.sdk.product.id", productId);
        LogUtils.logI(TAG, "onCreate....");
    }

    @Override
    public void initInApplication(Application application, String initParams) {
        super.initInApplication(application, initParams);
        // context must be set before initDevAuthInfo, which reads the meta-data from it.
        context = application;
        LogUtils.logI(TAG, "yyb SDK version: 2.2.3_20240918");
        initDevAuthInfo();
        try {
            // initParams must be JSON with an int "drawableId" and a string "goodurl". If either
            // is missing the method reports 120/1 and returns early, so upLoadMsgTag is not set.
            JSONObject jsonObj = new JSONObject(initParams);
            drawableId = jsonObj.getInt("drawableId");
            goodurl = jsonObj.getString("goodurl");
        } catch (JSONException e) {
            e.printStackTrace();
            JJRouterManager.handleMessage(120, 1, "");
            return;
        }
        ChannelAbstract.upLoadMsgTag = TAG;
        JJRouterManager.handleMessage(120, 0, "");
    }

    @Override
    public void initInSplashActivity(Activity splashActivity) {
        super.initInSplashActivity(splashActivity);
        LogUtils.logI(TAG, "ysdkVersion:" + YSDKApi.getVersion());

        LogUtils.logI(TAG, "initInSplashActivity....");
        // initFlag makes YSDKApi.init run once however often this is called, while the 121/0
        // report below is sent on every call.
        if (!initFlag.get()) {
            initFlag.set(true);
            YSDKApi.init();

        }
        handleInitFlag(121, 0, "init success");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go on to YSDK after the superclass has them.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        LogUtils.logI(TAG, "onActivityResult....");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Logging is wrapped so that an exception while reading the component name only logs
        // instead of breaking the lifecycle call.
        try {
            Log.i(TAG, activity.getComponentName().getClassName() + " onPause");
        } catch (Exception ex) {
            LogUtils.logI(TAG, "onPause exception:" + ex.getMessage());
        }
        LogUtils.logI(TAG, "onPause is called");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        try {
            Log.i(TAG, activity.getComponentName().getClassName() + " onResume");
        } catch (Exception ex) {
            LogUtils.logI(TAG, "onResume exception:" + ex.getMessage());
        }
        LogUtils.logI(TAG, "onResume is called");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        LogUtils.logI(TAG, "onStop is called");
    }

    @Override
    public void channelLogin(Activity activity, int loginType) {
        // Login needs initInSplashActivity to have run first; otherwise it fails at once with
        // 122/113.
        if (!initFlag.get()) {
            handleLoginFlag(122, 113, "渠道SDK未初始化");
            return;
        }
        // Clearing loginFlag and the old token set means a new login starts from scratch, and pay
        // stays blocked until the next YSDK success.
        loginFlag.set(false);
        loginResultObj = null;
        //横竖屏
        int orientationType = ScreenUtils.getOrientation(TAG, activity);
        //开启自动登录
        YsdkLoginConfig ysdkLoginConfig = new YsdkLoginConfig.Builder().configYsdkAutoLogin(true)
                .configCouponViewShownInActivityClassName(activity.getClass().getName())
                .configSkipYsdkAntiAddiction(false)
                .configYsdkAntiAddictionDialog(true)
                .configLoginPlatform(new ePlatform[]{ePlatform.QQ, ePlatform.WX})
                .configShowLoginFailToast(true)
                .configLoginUiOrientation(orientationType == Configuration.ORIENTATION_LANDSCAPE ? YsdkLoginConfig.YsdkLoginUiOrientation.LANDSCAPE : YsdkLoginConfig.YsdkLoginUiOrientation.PORTRAIT)
                .create();
        uploadMsgToServer("channelLogin", "tk_channel_login", "call channelLogin. initFlag:"+initFlag.get(), 0);
        YSDKApi.loginWithUi(ysdkLoginConfig, activity, iYsdkLoginCallback);
    }

    @Override
    public void doPay(final Activity activity, String orderParam, int payType) {
        LogUtils.logI(TAG, "orderParam:" + orderParam);
        // A string that fails ParamUtils.isValidParam is rejected with 125/5 before any order is
        // placed.
        if (!ParamUtils.isValidParam(orderParam, new Ref<String>())) {
            handleDoPayFlag(125, 5, "param error");
            return;
        }
        payOrderParam = orderParam;
        payMain(activity, orderParam);
    }

    private void payMain(final Activity activity, String info) {
        LogUtils.logI(TAG, "autoLogin");
        // loginResultObj is null before the first login, after logout or kick-out, and when the
        // login flag was non-zero.
        if (loginResultObj == null) {
            handleDoPayFlag(125, 201, "please login first");
            return;
        }

        // The order JSON is built from the caller's info with the fixed values 517 and 1002, then
        // the YSDK token set is appended as partner user info.
        String placeOrderParam = appendPartnerUserInfoParam(combineDoPayJSON(info, 517, 1002), loginResultObj.toString());
        LogUtils.logI(TAG, "placeOrderParam ready");

        // A return of 0 only means the request was sent; the real result comes in the 10152
        // callback registered next. Any other value is mapped through ErrorCodes.convert and
        // reported as a pay failure.
        int ret = jjCoreMgr.placeOrder(placeOrderParam, 1, 100202);
        LogUtils.logI(TAG, "ret:" + ret);
        if (ret == 0) {
            JJRouterManager.addCallback(10152,
                    new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int errCode, String result) {
                            if (errCode == 0) {
                                LogUtils.logI(TAG, "result: " + result);
                                // A reply without PayInfo gives "", so doPayDirect then parses an
                                // empty string.
                                String payInfo = JSONUtils.getString(result, "PayInfo", "");
                                LogUtils.logI(TAG, "payInfo: " + payInfo);
                                doPayDirect(activity, payInfo);
                            } else {
                                handleDoPayErrorCode(errCode, result);
                            }
                        }
                    }
                    , true);
        } else {
            handleDoPayFlag(125, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * Turns the server's PayInfo query string into a YSDK purchase and maps the pay result to
     * handleDoPayFlag codes. For example, "zone_id=1&url_params=abc" gives zoneId "1" and payParam
     * "abc".
     */
    private void doPayDirect(final Activity activity, String payParams) {
        Map<String, String> params = SimpleCmdUtils.parseParams(payParams, "&", "=");
        String zoneId = params.get("zone_id");
        String payParam = params.get("url_params");
        // With drawableId 0 a plain 1024-byte buffer is sent; otherwise it is replaced by the
        // resource encoded as PNG at quality 100.
        byte[] imageData = new byte[1024];
        if (0 != drawableId) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            imageData = bos.toByteArray();
        }
        YSDKApi.buyGoods(zoneId, payParam, imageData, "ysdkExt",new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                LogUtils.logI(TAG, "onPayNotify:" + ret.toString());
                // A ret of 0 means the call went through and payState carries the outcome: -1 maps
                // to 1, 0 to success, 1 to cancel (202), and any other state goes to
                // handleChannelDoPayErrorCode.
                if (ret.ret == 0) {
                    LogUtils.logI(TAG, "ret.payStatus:" + ret.payState);
                    switch (ret.payState) {
                        case -1: // 支付结果未知
                            LogUtils.logI(TAG, "支付结果未知");
                            handleDoPayFlag(125, 1, "支付结果未知");
                            break;
                        case 0:// 支付成功
                            LogUtils.logI(TAG, "ret.payState: success");
                            handleDoPayFlag(125, 0, "");
                            break;
                        case 1: // 支付取消
                            LogUtils.logI(TAG, "用户取消支付");
                            handleDoPayFlag(125, 202, "用户取消支付");
                            break;
                        default://失败
                            LogUtils.logI(TAG, "支付失败");
                            handleChannelDoPayErrorCode(ret.payState, "支付失败");
                            break;
                    }
                } else {
                    // A non-zero ret is classified by flag: 4001 maps to cancel 202, 4002 to 5,
                    // 3100 to 201, and any other flag is passed on as a channel error code.
                    LogUtils.logI(TAG, "ret.payStatus:" + ret.flag);
                    switch (ret.flag) {
                        case 4001:
                            LogUtils.logI(TAG, "user pay cancel");
                            handleDoPayFlag(125, 202, "用户取消支付");
                            break;
                        case 4002:
                            LogUtils.logI(TAG, "pay param error");
                            handleDoPayFlag(125, 5, "支付失败，参数错误");
                            break;
                        case 3100:
                            LogUtils.logI(TAG, "token is invalid");
                            handleDoPayFlag(125, 201, "登陆过期");
                            break;
                        default://失败
                            handleChannelDoPayErrorCode(ret.flag, "支付失败");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reports the role to YSDK and answers with 126/0, or 126/1 on any exception, including bad
     * JSON or a non-numeric roleCTime.
     */
    @Override
    public void uploadUserInfo(String userInfo) {
        super.uploadUserInfo(userInfo);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            HashMap emptyMap = new HashMap();
            Object param = jsonObject.opt("extMap");
            if (param instanceof JSONObject) {
                // A JSON object is copied into a HashMap so the check below accepts it.
                param = new HashMap<>(JSONUtils.parseKeyAndValueToMap(param.toString()));
            }
            HashMap extMaps;
            // The extMap object is read as a map of strings; any other value gives an empty map.
            if (param instanceof HashMap) {
                extMaps = (HashMap) param;
            } else {
                extMaps = emptyMap;
            }

            // roleCTime must be a numeric string: "12345" gives 12345L, while a missing or empty
            // value gives 0. Any other text throws and makes the whole upload report a failure.
            String createRoleTime = (null == extMaps.get("roleCTime")) ? "" : (String) extMaps.get("roleCTime");
            long roleCreateTime = StringUtils.isEmptyString(createRoleTime) ? 0L : Long.parseLong(createRoleTime);

            // roleLevel defaults to 0 and the string fields to "" when absent, because optInt and
            // optString are used.
            YSDKApi.reportGameRoleInfo(
                jsonObject.optString("areaId"), //分区ID
                jsonObject.optString("areaName"), //分区名称
                jsonObject.optString("roleId"), //游戏角色ID
                jsonObject.optString("roleName"), //游戏角色名称
                roleCreateTime, //创建角色的时间
                jsonObject.optInt("roleLevel"), //角色等级
                -1L, //玩家游戏余额，没有时传入-1
                extMaps //扩展字段  map
            );

            JJRouterManager.handleMessage(126, 0, "上传角色信息成功");
        } catch (Exception e) {
            LogUtils.logI(TAG, "uploadUserInfo failed: " + e.getMessage());
            JJRouterManager.handleMessage(126, 1, "上传角色信息失败");
        }
    }

    @Override
    public void logout(Activity activity) {
        LogUtils.logI(TAG, "logout...");
        // Ends both sessions and drops the token set, then reports 128/0 right away.
        letUserLogout();
        JJRouterManager.handleMessage(128, 0, "");
    }

    @Override
    public void exit(Activity activity) {
        // No channel exit flow runs; the result is reported at once as 129/2.
        JJRouterManager.handleMessage(129, 2, "");
    }

    @Override
    public void getRealNameInfo(Activity activity) {
        // Real-name info is answered with {"isIgnore":true} rather than querying YSDK.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isIgnore", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JJRouterManager.handleMessage(130, 0, jsonObject.toString());
    }

    @Override
    public void getGameOnlineTime(Activity activity) {
        // Online time is not available here and is answered with 133/321.
        JJRouterManager.handleMessage(133, 
            321, "channel donot support get online time!");
    }

    @Override
    public void authRealName(Activity activity) {
        super.authRealName(activity);
        // Real-name auth is not handled here and is answered with 132/311.
        JJRouterManager.handleMessage(132,
            311, "channel donot support auth real name!");
    }

    @Override
    public boolean isSupport(TKChannelSupportTypeEnum supportType) {
        // Only SUPPORT_LOGOUT returns true; every other type falls through the switch and returns
        // false.
        boolean ret = false;
        switch (supportType) {
            case SUPPORT_LOGOUT:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Completes the login: it asks YSDK for the profile, adds fields to the partner result and
     * then reports it with retCode. platformType 1 queries QQ, and any other value queries WX.
     */
    private void addTencentLoginInfo(final int platformType, final int retCode, final JSONObject jsonObject) {
        LogUtils.logI(TAG, "addTencentLoginInfo : platformType :" + platformType);
        //调用queryUserInfo接口，查询用户信息
        YSDKApi.queryUserInfo(platformType == 1 ? ePlatform.QQ : ePlatform.WX, new UserRelationListener() {

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                Vector persons = relationRet.persons;
                // A null or empty person list skips the extra fields, but the result is still
                // reported below.
                if (persons != null && persons.size() > 0) {
                    PersonInfo person = (PersonInfo) relationRet.persons.firstElement();
                    try {
                        jsonObject.put("tencentNickName", person.nickName);
                        jsonObject.put("pictureLarge", person.pictureLarge);
                        jsonObject.put("pictureMiddle", person.pictureMiddle);
                        jsonObject.put("pictureSmall", person.pictureSmall);
                        jsonObject.put("isVisitor", YSDKApi.isVisitorState());
                    } catch (JSONException e) {
                        LogUtils.logI(TAG, "OnRelationNotify JsonException" + e.getMessage());
                    } finally {
                        LogUtils.logI(TAG, "relationRet.persons is not null. login finished. retCode:" + retCode + "  result:" + jsonObject.toString());
                        handleLoginFlag(122, retCode, jsonObject.toString());
                    }
                } else {//未取到用户信息，直接返回登录结果
                    LogUtils.logI(TAG, "login finished. retCode:" + retCode + "  result:" + jsonObject.toString());
                    handleLoginFlag(122, retCode, jsonObject.toString());
                }
            }
        });

    }

    /**
     * 渠道登录成功后，用渠道返回的用户信息进行JJ登录
     */
    private void checkJJLogin(int platformType, String userId, String sessionId) {
        // The sessionId here is the YSDK access token passed from onYsdkLoginSuccess.
        uploadMsgToServer("channelLogin", "tk_channel_login", "channel login success", 0);
        // Any earlier jjCoreMgr session is closed before the partner login parameters are built.
        jjCoreMgr.logout(0);
        String loginParams = getParamForPartnerLogin(platformType, userId, sessionId);
        LogUtils.logI(TAG, "loginParams ready, platformType:" + platformType);
        handleJJLoginCommonProcess(platformType, TAG, loginParams);
    }

    /**
     * Runs partnerLogin once and then branches: 1 or 4 retries, 0 waits for the 10104 callback,
     * and anything else is reported through handlerJJLoginSyncError.
     */
    public void handleJJLoginCommonProcess(final int platformType, final String tag, final String loginParams) {
        // Created lazily because retryLogin posts to it; it must exist before the first retry.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Closes the session again just before partnerLogin, so each attempt starts logged out.
        jjCoreMgr.logout(0);
        int ret = jjCoreMgr.partnerLogin(loginParams);
        LogUtils.logI(tag, "yyb retryLogin partnerlogin ret:" + ret);
        if (ret == 1 || ret == 4) {  // 如果需要重试
            retryLogin(platformType, tag, loginParams, 0, ret);
        } else if (ret == 0) { // 不需要重试，立即执行回调
            JJRouterManager.addCallback(10104
                    , new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int errCode, String result) {
                            LogUtils.logI(tag, "errCode:" + errCode + " result:" + result);
                            if (errCode == 0) {
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    LogUtils.logI(tag, resultObj.toString());
                                    // The UserID is kept from the partner result, falling back to
                                    // -1000 when it is absent.
                                    userID = JSONUtils.getInt(resultObj, "UserID", DISABLE_VALUE_INT);
                                    // The login is not reported here; addTencentLoginInfo reports
                                    // it after its profile query returns.
                                    addTencentLoginInfo(platformType, errCode, resultObj);
                                    String openId = JSONUtils.getString(loginResultObj, "openid", "");
                                    LogUtils.logI(tag, "openId in loginResultObj:" + openId);
                                } catch (Exception e) {
                                    handleLoginFlag(122, 105, result);
                                }
                            } else if (errCode == 1 || errCode == 1306) {
                                handleLoginFlag(122, 105, result);
                            } else {
                                Log.i(tag, "start return login");
                                handleLoginFlag(122, errCode, result);
                            }
                        }
                    }
                    , true);
        } else {
            handlerJJLoginSyncError(tag, ret);
        }
    }

    /**
     * Runs each retry as a delayed main-looper task after RETRY_DELAY_MS and repeats the logout
     * and partnerLogin with the same parameters. It carries the last ret so that the final failure
     * reports it.
     */
    private void retryLogin(final int platformType, final String tag, final String loginParams, final int retryCount, final int ret) {
        // retryCount starts at 0. With the default limit of 8, calls with counts 0 to 7 each post
        // a retry and the call with 8 reports the last ret, so partnerLogin runs nine times in all.
        if (retryCount >= MAX_RETRY_COUNT) {
            // 超过最大重试次数，返回错误码
            handlerJJLoginSyncError(tag, ret);
            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int logoutValue = jjCoreMgr.logout(0);
                LogUtils.logI(tag, "logoutValue:" + logoutValue);
                int retryRet = jjCoreMgr.partnerLogin(loginParams);
                LogUtils.logI(tag, "yyb retryLogin partnerlogin ret:" + retryRet);

                // Each further retry adds one to retryCount, so the limit check above ends the
                // chain.
                if (retryRet == 1 || retryRet == 4) {  // 如果需要重试
                    retryLogin(platformType, tag, loginParams, retryCount + 1, retryRet);
                } else if (retryRet == 0) { // 不需要重试，立即执行回调
                    JJRouterManager.addCallback(10104
                            , new IGeneralCallback() {
                                @Override
                                public void onMsgResp(int errCode, String result) {
                                    LogUtils.logI(tag, "errCode:" + errCode + " result:" + result);
                                    if (errCode == 0) {
                                        try {
                                            JSONObject resultObj = new JSONObject(result);
                                            LogUtils.logI(tag, resultObj.toString());
                                            userID = JSONUtils.getInt(resultObj, "UserID", DISABLE_VALUE_INT);
                                            addTencentLoginInfo(platformType, errCode, resultObj);
                                            String openId = JSONUtils.getString(loginResultObj, "openid", "");
                                            LogUtils.logI(tag, "openId in loginResultObj:" + openId);
                                        } catch (Exception e) {
                                            handleLoginFlag(122, 105, result);
                                            return;
                                        }
                                    } else if (errCode == 1 || errCode == 1306) {
                                        handleLoginFlag(122, 105, result);
                                    } else {
                                        Log.i(tag, "start return login");
                                        handleLoginFlag(122, errCode, result);
                                    }
                                    // The retry count and outcome are reported for every callback
                                    // result except the JSON failure above.
                                    reportRetryLoginTime(retryCount, errCode);
                                }
                            }
                            , true);
                } else {
                    handlerJJLoginSyncError(tag, retryRet);
                }
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * Builds the partnerLogin request. platformType picks PartnerID and dwParam1: 2 gives 42/0, 1
     * gives 45/0, 9 gives 100/3, and any other value gives 45/0. The user id is sent as both
     * PartnerUserID and OpenID; the other credential fields are empty strings or zeros.
     */
    public String getParamForPartnerLogin(int platformType, String userId, String sessionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (platformType == 2) { //wx
                jsonObject.put("PartnerID", 42);
                jsonObject.put("dwParam1", 0);
            } else if (platformType == 1) {
                jsonObject.put("PartnerID", 45);
                jsonObject.put("dwParam1", 0);
            } else if (platformType == 9) {
                jsonObject.put("PartnerID", 100);
                jsonObject.put("dwParam1", 3);
            } else {
                jsonObject.put("PartnerID", 45);
                jsonObject.put("dwParam1", 0);
            }
            jsonObject.put("PartnerUserID", userId);
            jsonObject.put("SessionID", sessionId);
            // productId is whatever onCreate read, or 0 if onCreate has not run.
            jsonObject.put("ProductID", productId);
            jsonObject.put("Timestamp", "");
            jsonObject.put("MD5", "");
            jsonObject.put("OpenID", userId);
            jsonObject.put("Nickname", "");
            jsonObject.put("LoginName", "");
            jsonObject.put("Password", "");
            jsonObject.put("SMSCheckCode", "");
            jsonObject.put("SMSLongCode", "");
            jsonObject.put("SMSAccID", 0);
            jsonObject.put("dwParam2", 0);
            jsonObject.put("strParam1", "");
            jsonObject.put("strParam2", "");
            jsonObject.put("IsSPA", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void initDevAuthInfo() {
        Bundle metaData = PackageUtils.getApplicationMetaData(context);
        // Without meta-data, siteId keeps its current value, which starts at 0.
        if (null == metaData) {
            return;
        }
        siteId = metaData.getInt("cn.jj.sdk.promoteid", siteId);
    }

    /**
     * Clears the jjCoreMgr session, the YSDK session and the token set, so payMain rejects until
     * the next YSDK login success.
     */
    private void letUserLogout() {
        jjCoreMgr.logout(0);
        YSDKApi.logout();
        loginResultObj = null;
    }
}
