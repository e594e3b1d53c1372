/*
 * Static facade over the TKAggregationSDK singleton, which it fetches anew through getInstance on
 * every call. It forwards application and activity lifecycle hooks and exposes channel queries,
 * login, logout, goods, payment, real-name, online-time and exit requests. Replies come back
 * through ITKChannelCallback objects. The two init callbacks only set the static success flags;
 * every other callback passes its code and message to onResp, which posts them as an event tagged
 * with the caller's integer handle. Login alone keeps its handle in a shared static field that one
 * shared callback reads when the reply arrives.
 */
package cn.jj.aggregationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.jj.channel.callback.ITKChannelCallback;
import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.common.log.JJLog;
import cn.jj.common.utils.CommonUtil;
import cn.jj.module_base.Modularization;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK相关逻辑管理
 */
public class JJAggregationManager{

    private static final String TAG = "JJAggregationManager";

    /**
     * Fixed id handed to the SDK only by initInActivity.
     */
    private static final int APP_ID = 100057;
    /**
     * Written only by the callback built in initInApplication: true when it reports code 0, false
     * for any other code. It stays false until that callback runs.
     */
    private static boolean isAppInitSuccess = false;
    /**
     * Same rule as isAppInitSuccess, but written by the callback from initInActivity.
     */
    private static boolean isActivityInitSuccess = false;

    /**
     * Event names that onResp puts into "event_name" so the receiver can tell replies apart; the
     * other requests pass inline literals instead.
     */
    private static final String CHANNEL_LOGIN = "ChannelLoginResp";
    private static final String GET_OID_TOKEN = "GetOIDTokenResp";
    private static final String UPLOAD_USER_INFO = "UploadUserInfo";
    /**
     * Handle from the latest channelLogin, read by loginChannelCallback when a reply arrives;
     * there is one slot for all logins.
     */
    private static int loginCallbackHandle;

    /**
     * 判断聚合SDK是否初始化成功
     */
    public static boolean isAppInit() {
        JJLog.i(TAG, "isAppInit = " + isAppInitSuccess);
        return isAppInitSuccess;
    }

    public static boolean isActivityInit() {
        JJLog.i(TAG, "isActivityInit = " + isActivityInitSuccess);
        return isActivityInitSuccess;
    }

    /**
     * 获取渠道类型
     */
    public static int getChannelType(){

        // Stays 0 when the SDK returns no map.
        int channelId = 0;
        HashMap<String, Object> channelTypeRet = TKAggregationSDK.getInstance(CommonUtil.getContext()).getChannelType();
        if (channelTypeRet != null) {
            // The cast unboxes the stored value, so a map without "channelId" throws
            // NullPointerException here instead of returning 0.
            channelId = (int)channelTypeRet.get("channelId");
        }
        JJLog.i(TAG,"getChannelType channelId = " + channelId);
        return channelId;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(){

        // Returned as-is when the SDK gives no map; a map without "channelName" yields null.
        String channelName = "";
        HashMap<String, Object> channelTypeRet = TKAggregationSDK.getInstance(CommonUtil.getContext()).getChannelType();
        if (channelTypeRet != null) {
            channelName = (String)channelTypeRet.get("channelName");
        }
        JJLog.i(TAG,"getChannelName channelName = " + channelName);
        return channelName;
    }

    /**
     * 获取环境模式
     */
    public static int getEnvironmentMode() {

        // The SDK's int is returned unchanged; no mapping to named modes is done here.
        int mode = TKAggregationSDK.getInstance(CommonUtil.getContext()).isTestMode(CommonUtil.getContext());
        JJLog.i(TAG, "getEnvironmentMode = " + mode);
        return mode;
    }

    /**
     * 是否应用宝渠道
     */
    public static boolean isYYBChannel() {

        boolean isYybChannel = TKAggregationSDK.getInstance(CommonUtil.getContext()).isYYBChannel(CommonUtil.getContext());
        JJLog.i(TAG, "isYYBChannel = " + isYybChannel);
        return isYybChannel;
    }

    /**
     * 设置oaid
     */
    public static void setOAID(String oaid) {

        JJLog.i(TAG, "setOAID = " + oaid);
        TKAggregationSDK.getInstance(CommonUtil.getContext()).setOAID(oaid);
    }

    /**
     * 判断当前渠道是否支持扩展功能
     */
    public static boolean isSupport(String typeName) {

        // Enum.valueOf needs an exact, case-sensitive constant name: an unknown name throws
        // IllegalArgumentException and null throws NullPointerException.
        TKChannelSupportTypeEnum type = TKChannelSupportTypeEnum.valueOf(typeName);
        boolean isSupport = TKAggregationSDK.getInstance(CommonUtil.getContext()).isSupport(type);
        JJLog.i(TAG, "isSupport typeName = " + typeName + ", ret = " + isSupport);
        return isSupport;
    }

    /**
     * application中初始化操作
     *
     * @param application
     */
    public static void initInApplication(Application application) {
        JJLog.i(TAG, "initInApplication IN");
        // The result arrives through this callback, so initInApplication can return before
        // isAppInit turns true.
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                JJLog.i(TAG, "initInApplication ret code = " + code + ", info = " + response);
                if(code == 0) {
                    isAppInitSuccess = true;
                }else{
                    isAppInitSuccess = false;
                }
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).initInApplication(application, callback);
    }

    /**
     * application中的attach操作
     *
     * @param application
     */
    public static void attachBaseContext(Application application) {
        Log.i(TAG, "attachBaseContext IN");
        // Unlike the other methods, the instance is fetched with the passed application rather
        // than CommonUtil.getContext(), and android.util.Log is used instead of JJLog.
        TKAggregationSDK.getInstance(application).attachBaseContext(application);
    }

    /**
     * 当终止服务时调用此方法 ，请在Application的onTerminate方法中调用
     */
    public static void onTerminate() {
        JJLog.i(TAG, "onTerminate IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onTerminate();
    }

    /**
     * MainActivity初始化操作
     *
     * @param activity
     */
    public static void initInActivity(Activity activity) {
        JJLog.i(TAG, "initInActivity IN");
        // As in initInApplication, isActivityInit reflects the outcome only once this callback has
        // run.
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                JJLog.i(TAG, "initInActivity ret code = " + code + ", info = " + response);
                if(code == 0) {
                    isActivityInitSuccess = true;
                }else{
                    isActivityInitSuccess = false;
                }
            }
        };
        // APP_ID is passed only here.
        TKAggregationSDK.getInstance(CommonUtil.getContext()).initInActivity(activity, APP_ID, callback);
    }

    /**
     * 在Activity的oncreate方法中调用
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        JJLog.i(TAG, "onCreate IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onCreate(activity);
    }

    /**
     * 在Activity的onResume方法中调用
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        JJLog.i(TAG, "onResume IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onResume(activity);
    }

    /**
     * Like the other activity hooks, this only logs and forwards to the matching SDK method; it
     * does nothing more than that.
     */
    public static void onRestart(Activity activity) {
        JJLog.i(TAG, "onRestart IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onRestart(activity);
    }

    public static void onStart(Activity activity) {
        JJLog.i(TAG, "onStart IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onStart(activity);
    }

    public static void onPause(Activity activity) {
        JJLog.i(TAG, "onPause IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onPause(activity);
    }

    public static void onStop(Activity activity) {
        JJLog.i(TAG, "onStop IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onStop(activity);
    }

    /**
     * 在Activity的onDestroy方法中调用
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        JJLog.i(TAG, "onDestroy IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onDestroy(activity);
    }

    public static void onNewIntent(Intent intent) {
        JJLog.i(TAG, "onNewIntent IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JJLog.i(TAG, "onActivityResult IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JJLog.i(TAG, "onRequestPermissionsResult IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 登录接口
     *
     * @param loginType    登录类型
     * @param cb
     */
    public static void channelLogin(int loginType, int cb) {
        JJLog.i(TAG, "login loginType = " + loginType);
        // Saved before the SDK is called, so loginChannelCallback finds this handle even if the
        // reply comes at once.
        loginCallbackHandle = cb;
        // On the YYB channel, loginChannelCallback is also registered with setLoginCallback,
        // besides being passed to channelLogin below.
        if (isYYBChannel()) {
            TKAggregationSDK.getInstance(CommonUtil.getContext()).setLoginCallback(loginChannelCallback);
        }
        // Type 0 calls the SDK on a new background thread with a literal 0; any other type calls
        // it on the caller's thread. For example, channelLogin(0, 7) starts a thread, while
        // channelLogin(2, 7) calls directly; both report with handle 7.
        if(loginType == 0 ) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JJLog.i(TAG, "call channelLogin");
                    TKAggregationSDK.getInstance(CommonUtil.getContext()).channelLogin(CommonUtil.getActivity(), 0, loginChannelCallback);
                }
            }).start();
        }else{
            TKAggregationSDK.getInstance(CommonUtil.getContext()).channelLogin(CommonUtil.getActivity(), loginType, loginChannelCallback);
        }
    }

    /**
     * 获取oid token
     *
     * @param cb
     */
    public static void getOIDRequestToken(int cb) {
        JJLog.i(TAG, "getOIDRequestToken IN");
        // Each request builds its own callback that captures cb, so overlapping requests keep
        // separate handles, unlike login.
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, GET_OID_TOKEN);
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).getOIDRequestToken(callback);
    }

    public static void uploadUserInfo(String userInfoForChannel, int cb) {
        JJLog.i(TAG, "uploadUserInfo IN, userInfoForChannel = " + userInfoForChannel);
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, UPLOAD_USER_INFO);
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).uploadUserInfo(userInfoForChannel, callback);
    }

    /**
     * 退出登录
     *
     * @param cb
     */
    public static void channelLogout(int cb) {
        JJLog.i(TAG, "logout IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationChannelLogout");
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).logout(CommonUtil.getActivity(), callback);
    }

    /*
     * 获取商品列表
     */
    public static void getGoodsList(int cb) {
        JJLog.i(TAG, "getGoodsList IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "GetGoodsList");
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).getGoodsList(callback);
    }

    //获取商品列表V2 传递额外信息
    public static void getGoodsList(String goodsExtInfo, int cb) {
        JJLog.i(TAG, "getGoodsListV2 IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "GetGoodsList");
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).getGoodsListV2(goodsExtInfo, callback);
    }


    /**
     * 支付接口
     *
     * @param payInfo
     * @param payType 支付方式
     * @param cb
     */
    public static void doPay(String payInfo, int payType, int cb) {
        JJLog.i(TAG, "doPay IN");
        // The SDK's doPay takes the callback before payType, so the order of arguments differs
        // from this method's own signature.
        TKAggregationSDK.getInstance(CommonUtil.getContext()).doPay(CommonUtil.getActivity(), payInfo, new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationPayResult");
            }
        }, payType);
    }

    /**
     * 获取实名认证信息
     *
     * @param cb
     */
    public static void getRealNameInfo(int cb) {
        JJLog.i(TAG, "getRealNameInfo IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationGetRealNameInfo");
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).getRealNameInfo(CommonUtil.getActivity(), callback);
    }

    /**
     * 主动调起实名认证
     *
     * @param cb
     */
    public static void authRealNameInfo(int cb) {
        JJLog.i(TAG, "authRealNameInfo IN");
        TKAggregationSDK.getInstance(CommonUtil.getContext()).authRealName(CommonUtil.getActivity(), new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationAuthRealNameInfo");
            }
        });
    }

    /**
     * 当前登录用户在线时长
     *
     * @param cb
     */
    public static void getGameOnlineTime(int cb) {
        JJLog.i(TAG, "getGameOnlineTime IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationGetGameOnlineTime");
            }
        };
        TKAggregationSDK.getInstance(CommonUtil.getContext()).getGameOnlineTime(CommonUtil.getActivity(), callback);
    }

    /**
     * 退出游戏，此方法调起退出弹窗
     *
     * @param cb
     */
    public static void gameExit(int cb) {
        JJLog.i(TAG, "gameExit IN");
        ITKChannelCallback callback = new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String response) {
                onResp(code, response, cb, "AggregationGameExit");
            }
        };
        // The exit call, which the method comment says opens a dialog, is queued with
        // runOnMainThread, so gameExit may return before the SDK runs and its callback fires.
        Modularization.getModuleInterfaceBase().runOnMainThread(()->{TKAggregationSDK.getInstance(CommonUtil.getContext()).exit(CommonUtil.getActivity(), callback);});
    }

    /**
     * 关闭防沉迷状态查询
     *
     */
    public static void disableQueryAccountCalmState() {
        JJLog.i(TAG, "disableQueryAccountCalmState IN");
        // No callback and no result; the request is just passed on.
        TKAggregationSDK.getInstance(CommonUtil.getContext()).disableQueryAccountCalmState();
    }

    /**
     * 渠道登录回调
     *
     */
    private static ITKChannelCallback loginChannelCallback = new ITKChannelCallback() {

        @Override
        public void onMsgResp(int code, String response) {
            onResp(code, response, loginCallbackHandle, CHANNEL_LOGIN);
        }
    };

    private static void onResp(int resultCode, String resultMsg, int cb) {
        onResp(resultCode, resultMsg, cb, "");
    }

    /**
     * Packs a reply into the map that postEventForCallBack takes. For example, code 0, message
     * "ok", event "GetGoodsList" and handle 12 give event_name "GetGoodsList", event_args
     * {"retCode":0,"retMsg":"ok"} and luaCallBackHandle 12.
     */
    private static void onResp(int resultCode, String resultMsg, int cb, String eventName) {
        JJLog.i(TAG, "onResp retCode = " + resultCode + ", retMsg = " + resultMsg + ", eventName = " + eventName);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("retCode", resultCode);
            // org.json's put removes the key when the value is null, so a null message leaves out
            // "retMsg" rather than writing null.
            msgJson.put("retMsg", resultMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("event_name", eventName);
        // The JSON is sent as a string, so the receiver must parse it again.
        args.put("event_args", msgJson.toString());
        args.put("luaCallBackHandle", cb);

        // Delivery of the event to the holder of the handle is done by the module base, not here.
        Modularization.getModuleInterfaceBase().postEventForCallBack(args);
    }

    /**
     * Always true; no state is checked.
     */
    public static boolean isEnabled() {
        return true;
    }
}
