/*
 * Connects the GBCommonSDK channel SDK to the ChannelAbstract lifecycle and reports every outcome
 * to the router as a message number plus a result code and text. The SDK is started in
 * initInApplication and initialised in initInSplashActivity. channelLogin signs in with the SDK's
 * union service and then signs in to the game backend with checkJJLogin. doPay places an order
 * with jjCoreMgr and hands the order details it gets back to the union service. State is shared
 * across these steps. onCreate reads partnerId and productId, login fills uniq_id and video_id,
 * and the backend login sets sdkOpenId, which later payments send.
 */
package cn.jj.channel.separate.online;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionReqListener;
import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionRequestHandler;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionInterceptor;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.PaySuccessListener;

import gbsdk.android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelAbstract;
import unnamed.ErrorCodes;
import unnamed.ParamUtils;

public class TKOnlineChannelToutiao extends ChannelAbstract {
    private static final String TAG = "TK_OnlineChannelToutiao";
    private int partnerId;
    private int productId;
    /**
     * Replaced by PartnerUserID from a successful backend login in checkJJLogin, or by "" if that
     * field is absent. A payment made before any login sends "0".
     */
    private String sdkOpenId = "0";
    /**
     * Set together with video_id on each channel login success from the SDK's open extra info.
     * Both are then sent inside strSDKParam1 of the backend login. Both stay null until the first
     * login.
     */
    private String uniq_id;
    private String video_id;
    public static boolean isInit = false;

    public TKOnlineChannelToutiao() {
    }

    @Override
    public void attachBaseContext(Application app) {
        super.attachBaseContext(app);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Each getInt falls back to the field's current value. On a first onCreate with no
        // meta-data entry the ID stays 0, and getParamForPartnerLogin then sends 0.
        Bundle metaData = PackageUtils.getApplicationMetaData(activity);
        partnerId = metaData.getInt("cn.jj.channel.sdk.partner.id", partnerId);
        productId = metaData.getInt("cn.jj.channel.sdk.product.id", productId);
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

    @Override
    public boolean isSupport(TKChannelSupportTypeEnum supportTypeEnum) {
        boolean ret = true;

        // Only logout is reported as supported. Every other support type returns false.
        switch (supportTypeEnum) {
            case SUPPORT_LOGOUT:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void exit(Activity activity) {
        // Exiting makes no SDK call and only forwards message 129 with code 2 to the router.
        JJRouterManager.handleMessage(129, 2, "");
    }

    @Override
    public void initInApplication(Application app, String msgParam) {
        super.initInApplication(app, msgParam);

        LogUtils.logI(TAG, "toutiao SDK version: 2.1.5.0");
        // The SDK must get the Application here before GBCommonSDK.init runs in the splash
        // activity. Message 120 is then reported with code 0 without any check.
        GBCommonSDK.onCreate(app);

        JJRouterManager.handleMessage(120, 0, "");
    }

    @Override
    public void initInSplashActivity(Activity activity) {
        super.initInSplashActivity(activity);
        // The SDK init and its callbacks run on the UI thread. The permission handler is installed
        // first so that permission requests made during init already reach it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 注册Android 6.0权限处理
                registerPermissionHandler(activity);
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        // Init success goes out as message 121 with code 0, and failure as code 1
                        // on the same message.
                        JJRouterManager.handleMessage(121, 0, "");
                        LogUtils.logI(TAG, "init success.");
                        // 设置当前Activity到GBCommonSDK
                        GBCommonSDK.setGameActivity(activity);
                        // 配置支付成功的回调
                        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
                        // With no union service, success has already been reported, but no
                        // listener for late payments is installed.
                        if (unionService == null) {
                            return;
                        }
                        // Reports payments the SDK confirms outside a doPay call as message 125 in
                        // query-string form. For example, order A1 of product P2 becomes
                        // "cpOrderId=A1&productId=P2".
                        unionService.setPaySuccessListener(new PaySuccessListener() {
                            @Override
                            public void onPaySuccess(int resultCode, String cpOrderId, String productId) {
                                LogUtils.logI(TAG, "历史订单支付成功 cpOrderId:" + cpOrderId + " productId:" + productId);
                                JJRouterManager.handleMessage(125, 0, "cpOrderId=" + cpOrderId + "&productId=" + productId);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        JJRouterManager.handleMessage(121, 1, "");
                        LogUtils.logI(TAG, "init failed,code:" + errCode + " msg:" + errMsg);
                    }
                });
            }
        });
    }

    // 注册Android 6.0权限处理
    private void registerPermissionHandler(final Activity activity) {
        // Answers the SDK's permission requests only by checking the current grant status; it
        // never shows a prompt. It always returns true. results runs parallel to permissions, and
        // havePermission turns false if any single entry is denied, so an empty array yields true
        // with an empty result.
        PermissionInterceptor.setPermissionRequestHandler(new IPermissionRequestHandler() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean requestPermission(@NonNull String[] permissions, @Nullable IPermissionReqListener callback) {
                boolean havePermission = true;
                int[] results = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    LogUtils.logI(TAG, "Permission name:" + permissions[i]);
                    LogUtils.logI(TAG, "Permission staus:" + activity.checkSelfPermission(permissions[i]));
                    results[i] = activity.checkSelfPermission(permissions[i]);
                    if (activity.checkSelfPermission(permissions[i]) ==
                            PackageManager.PERMISSION_DENIED) {
                        havePermission = false;
                    }
                }
                if (callback != null) {
                    callback.onPermissionRequest(havePermission, permissions, results);
                }

                return true;
            }
        });
    }

    @Override
    public void uploadUserInfo(String userinfo) {
        super.uploadUserInfo(userinfo);

        // Success is reported whenever userinfo parses as a JSON object. Invalid JSON, or a null
        // string, lands in the catch block and reports code 1 on message 126.
        try {
            JSONObject infoJson = new JSONObject(userinfo);
            String roleType = infoJson.optString("type");
            String roleId = infoJson.optString("roleId");
            String roleLevel = infoJson.optString("roleLevel");

            int errCode = 0;
            String errMsg = "上传角色信息成功";
            JJRouterManager.handleMessage(126, errCode, errMsg);

        } catch (Exception e) {
            e.printStackTrace();

            int errCode = 1;
            String errMsg = "上传角色信息失败";
            JJRouterManager.handleMessage(126, errCode, errMsg);
        }
    }

    @Override
    public void authRealName(Activity activity) {
        super.authRealName(activity);
        // Real-name authentication is answered at once with error 311 on message 132.
        int errCode = 311;
        String errMsg = "channel donot support auth real name!";
        JJRouterManager.handleMessage(132, errCode, errMsg);
    }

    @Override
    public void getRealNameInfo(Activity activity) {
        // No real-name data is queried. The answer is always the JSON text {"isIgnore":true} with
        // code 0 on message 130.
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("isIgnore", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int errCode = 0;
        String errMsg = retJson.toString();
        JJRouterManager.handleMessage(130, errCode, errMsg);
    }

    @Override
    public void getGameOnlineTime(Activity activity) {
        // Online-time queries are answered at once with error 321 on message 133.
        int errCode = 321;
        String errMsg = "channel donot support get online time!";
        JJRouterManager.handleMessage(133, errCode, errMsg);
    }

    @Override
    public void channelLogin(final Activity activity, int loginType) {
        // Login, and the logout callback set after it, run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
                unionService.login(activity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        // The SDK user ID becomes PartnerUserID and the token becomes strParam1 in
                        // the backend login request.
                        String token = result.data.getToken();
                        long userId = result.data.getExtraData().getUserId();
                        long userType = result.data.getExtraData().getUserType();
                        LogUtils.logI(TAG, "channel login success.userId:" + userId + " userType:" + userType);
                        String openExtraInfo = GBCommonSDK.getOpenExtraInfo();
                        LogUtils.logI(TAG, "jsonStr:" + openExtraInfo);

                        // Each field is parsed on its own. Invalid JSON resets only that field to
                        // "", and optString gives "" for a missing key. For example,
                        // {"uniq_id":"u1"} yields uniq_id "u1" and video_id "".
                        if (!TextUtils.isEmpty(openExtraInfo)) {
                            try {
                                JSONObject jsonObject = new JSONObject(openExtraInfo);
                                uniq_id = jsonObject.optString("uniq_id");
                            } catch (JSONException e) {
                                uniq_id = "";
                                e.printStackTrace();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(openExtraInfo);
                                video_id = jsonObject.optString("video_id");
                            } catch (JSONException e) {
                                video_id = "";
                                e.printStackTrace();
                            }
                        } else {
                            uniq_id = "";
                            video_id = "";
                        }

                        LogUtils.logI(TAG, "uniq_id:" + uniq_id + " --- " + "video_id:" + video_id);
                        // 游戏自己的账号体系登录账号
                        checkJJLogin(String.valueOf(userId), token);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        LogUtils.logI(TAG, "channelLogin failed");
                        // SDK failure codes are mapped for message 122. The codes 101101 and
                        // 201102 both become 107, 201101 becomes 110, and any unlisted code is
                        // passed through as it is. A null result reports code 1.
                        if (result != null) {
                            int errCode = result.code;
                            String errMsg = result.message;

                            if (errCode == -100030) { // 用户取消登录
                                JJRouterManager.handleMessage(122, 102, errMsg);
                            }else if(errCode == 101101){
                                JJRouterManager.handleMessage(122, 107, errMsg);
                            }else if(errCode == 201101){
                                JJRouterManager.handleMessage(122, 110, errMsg);
                            }else if(errCode == 201102){
                                JJRouterManager.handleMessage(122, 107, errMsg);
                            } else {
                                JJRouterManager.handleMessage(122, errCode, errMsg);
                            }
                        } else {
                            int errCode = 1;
                            String errMsg = "userinfo is null";
                            JJRouterManager.handleMessage(122, errCode, errMsg);
                        }
                    }
                });
                // 设置退出登陆回调
                unionService.setLogoutCallback(logoutCallbackForFloat);
            }
        });
    }

    @Override
    public void doPay(final Activity activity, String payParam, int payType) {

        // A rejected payParam is reported as code 5 on message 125 before any order is placed.
        if (!ParamUtils.isValidParam(payParam, new Ref<String>())) {
            int errCode = 5;
            String errMsg = "param error";
            JJRouterManager.handleMessage(125, errCode, errMsg);
            return;
        }
        // The partner pay type 2 is added to the parameters before the order request is built.
        payParam = appendPartnerPayType(payParam, 2);
        LogUtils.logI(TAG, "placeOrderParam:" + payParam);

        // A return of 0 only means the request was sent. The order result arrives later through
        // router callback 10152.
        int ret = jjCoreMgr.placeOrder(payParam, 6);
        if (ret == 0) {
            JJRouterManager.addCallback(10152, new IGeneralCallback() {

                @Override
                public void onMsgResp(int code, String result) {

                    if (code == 0) {
                        // PayInfo is a "&"/"=" encoded string. For example,
                        // "amount=600&cpOrderId=X1" becomes the map {amount=600, cpOrderId=X1}
                        // that is passed to the private doPay overload.
                        String payInfo = JSONUtils.getString(result, "PayInfo", "");
                        LogUtils.logI(TAG, "payInfo:" + payInfo);

                        final Map<String, String> paramMap = SimpleCmdUtils.parseParams(payInfo, "&", "=");

                        doPay(activity, paramMap);

                    } else {
                        handleDoPayErrorCode(code, result);
                    }
                }
            }, true);
        } else {
            // A failed placeOrder call is converted with ErrorCodes and reported at once on
            // message 125 with an empty text.
            int errCode = ErrorCodes.convert(ret);
            String errMsg = "";
            JJRouterManager.handleMessage(125, errCode, errMsg);
        }
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        // When logged in, logoutCallback replaces the float callback for the whole call. The SDK's
        // own logout event therefore only logs and does not send message 122 code 101 as well. On
        // failure the float callback is put back, and on success it stays replaced until the next
        // channelLogin.
        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        // 调用IUnionService的isLogin()判断是否登录
        boolean logined = unionService.isLogin();
        LogUtils.logI(TAG, "is login status: " + logined);
        if (logined) {
            unionService.setLogoutCallback(logoutCallback);
            unionService.logout(activity, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    LogUtils.logI(TAG, "GBCommonSDK getService logout, logout success");
                    int errCode = 0;
                    String errMsg = "";
                    JJRouterManager.handleMessage(128, errCode, errMsg);
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    LogUtils.logI(TAG, "logout failed");
                    // 重新设置为平常的退出登录回调
                    unionService.setLogoutCallback(logoutCallbackForFloat);

                    int errCode = 1;
                    String errMsg = "";
                    JJRouterManager.handleMessage(128, errCode, errMsg);
                }
            });

        } else {
            // Being logged out already counts as success: code 0 with an explanatory text on
            // message 128.
            int errCode = 0;
            String errMsg = "user is not login";
            JJRouterManager.handleMessage(128, errCode, errMsg);
        }
    }

    // 浮窗登出回调
    public ILogoutCallback logoutCallbackForFloat = new ILogoutCallback() {
        @Override
        public void onLogout() {
            LogUtils.logI(TAG, "float logout success");
            JJRouterManager.handleMessage(122, 101, "user logout,need back login page");
        }
    };

    // 主动登出时的回调
    public ILogoutCallback logoutCallback = new ILogoutCallback() {
        @Override
        public void onLogout() {
            LogUtils.logI(TAG, "call logout,logout success");
        }
    };

    /**
     * Builds the SDK payment from the map parsed out of the backend order. Keys missing from the
     * map are set as null, except amount and extraInfo, which have fallbacks.
     */
    private void doPay(final Activity activity, Map<String, String> payInfoParams) {
        PayInfo payInfo = new PayInfo();

        int amount = 0;//分
        try {
            // amount is in cents. A missing or non-numeric value makes parseInt throw, so 0 is
            // sent. For example, "600" becomes 600 cents.
            amount = Integer.parseInt(payInfoParams.get("amount"));
        } catch (Throwable t) {

        }
        payInfo.setAmountInCent(amount);
        payInfo.setCallbackUrl(payInfoParams.get("callbackUrl"));
        payInfo.setCpOrderId(payInfoParams.get("cpOrderId"));
        // An empty or missing extraInfo is replaced with the literal text "extraInfo".
        payInfo.setExtraInfo(StringUtils.isEmptyString(payInfoParams.get("extraInfo")) ? "extraInfo" : payInfoParams.get("extraInfo"));
        payInfo.setProductDesc(payInfoParams.get("productDesc"));
        payInfo.setProductId(payInfoParams.get("productId"));
        payInfo.setProductName(payInfoParams.get("productName"));
        payInfo.setSdkOpenId(sdkOpenId);

        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        unionService.pay(activity, payInfo, new IPayCallback<PayResult>() {
            @Override
            public void onSuccess(@Nullable PayResult payResult) {
                // Success always reports code 0, with the SDK's message if there is one.
                int errCode = 0;
                String errMsg = payResult != null ? payResult.getSdkMessage() : "";
                JJRouterManager.handleMessage(125, errCode, errMsg);
            }

            @Override
            public void onFailed(@Nullable PayResult payResult) {
                // A null failure result is reported as -1 with an empty text, and then handled by
                // the generic branch.
                int errCode = -1;
                String errMsg = "";
                if (payResult != null) {
                    errCode = payResult.getSdkCode();
                    errMsg = payResult.getSdkMessage();
                }
                LogUtils.logE(TAG, "pay result-> resultCode:" + errCode);
                // Two SDK codes get fixed results on message 125: -104 maps to 202 and -101 maps
                // to 201. Every other code is left to handleChannelDoPayErrorCode.
                if (-104 == errCode) {
                    JJRouterManager.handleMessage(125, 202, errMsg);
                } else if (-101 == errCode) {
                    JJRouterManager.handleMessage(125, 201, errMsg);
                } else {
                    handleChannelDoPayErrorCode(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Second stage of login. The backend login state is reset to 0 before the partner login
     * request. The reply on router callback 10104 is forwarded on message 122 with the raw login
     * data, so the router sees one final login result.
     */
    private void checkJJLogin(String openId, String sessionId) {
        jjCoreMgr.setLoginState(0);
        String loginParams = getParamForPartnerLogin(openId, sessionId);
        LogUtils.logI(TAG, "loginParams:" + loginParams);
        int result = jjCoreMgr.loginByPartner(loginParams);
        if (result == 0) {
            JJRouterManager.addCallback(10104,
                    new IGeneralCallback() {

                        @Override
                        public void onMsgResp(int errCode, String logindata) {
                            LogUtils.logI(TAG, "errCode:" + errCode + " result:" + logindata);
                            if (errCode == 1
                                    || errCode == 1306) {
                                // Backend codes 1 and 1306 are both reported as 105. Only code 0
                                // updates sdkOpenId, which later payments use.
                                errCode = 105;
                            } else if(errCode == 0){
                                sdkOpenId = JSONUtils.getString(logindata, "PartnerUserID", "");
                            }

                            JJRouterManager.handleMessage(122, errCode, logindata);
                        }
                    }, true);
        } else {
            // A request that could not be sent is converted with ErrorCodes and reported at once
            // with empty data.
            JJRouterManager.handleMessage(122, ErrorCodes.convert(result), "");
        }
    }

    @SuppressWarnings("unused")
    private String getParamForPartnerLogin(String openId, String sessionId) {
        // Only PartnerUserID, PartnerID, ProductID, strParam1 (the SDK token) and strSDKParam1
        // carry values. The other keys are sent as empty strings or 0.
        JSONObject params = new JSONObject();
        try {
            params.put("PartnerUserID", openId);
            params.put("PartnerID", partnerId);
            params.put("ProductID", productId);

            params.put("SessionID", "");
            params.put("Timestamp", "");
            params.put("MD5", "");
            params.put("OpenID", "");
            params.put("Nickname", "");
            params.put("LoginName", "");
            params.put("Password", "");
            params.put("SMSCheckCode", "");
            params.put("SMSLongCode", "");
            params.put("SMSAccID", 0);
            params.put("dwParam1", 0);
            params.put("dwParam2", 0);
            params.put("strParam1", sessionId);
            params.put("strParam2", "");

            params.put("IsSPA", true);
            //头条独有
            JSONObject jsonSDKParam = new JSONObject();
            JSONObject byteDanceParam = new JSONObject();
            byteDanceParam.put("uniq_id", uniq_id);
            byteDanceParam.put("video_id", video_id);
            byteDanceParam.put("union_mode", 0);
            // The inner object is stored as a string, so strSDKParam1 is JSON text that holds more
            // JSON text. For example, uniq_id "u1" and video_id "" give
            // {"bytedance":"{\"uniq_id\":\"u1\",\"video_id\":\"\",\"union_mode\":0}"}. A uniq_id
            // or video_id that is still null is left out, because org.json's put drops keys whose
            // value is null.
            jsonSDKParam.put("bytedance", byteDanceParam.toString());
            params.put("strSDKParam1", jsonSDKParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

}
