/*
 * Base IChannelApi implementation that channel subclasses extend. Its lifecycle hooks are empty.
 * Its query methods hand a request to JJCoreManager: on a return of 0 they register a router
 * callback that later relays the reply through JJRouterManager.handleMessage under a fixed type,
 * and on a nonzero return they convert it with ErrorCodes and report it at once. initInApplication
 * has to run first, since it sets mContext, jjCoreMgr and mainHandler, which the other methods
 * read. Login calls partnerLogin and, on returns 1 or 4, reposts RetryLoginTask on mainHandler
 * until another code comes back or the retry limit is reached. Goods lists are flattened from a
 * pay-config JSON array, cached in goodsList and optionally stored through GoodsListStore, while
 * login and init results update shared AtomicBoolean flags before being reported.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import ad.union.util.JsonUtils;
import cn.jj.channel.callback.ITKChannelCallback;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.DeviceUtils;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public abstract class ChannelAbstract implements IChannelApi {

    private final String TAG = "TK_ChannelAbstract";

    // 切换到主线程回调的消息类型
    public static final int MAIN_THREAD_LOOPER = 1999;

    /**
     * Built on the main looper by initInApplication, with a handler that serves MAIN_THREAD_LOOPER
     * messages. handleJJLoginCommonProcess creates a plain Handler if this is still null, and that
     * plain one only runs posted Runnables such as RetryLoginTask.
     */
    public Handler mainHandler;

    /**
     * Application context stored by initInApplication and null until then. The token request,
     * uploadMsgToServer, logAndSendMsgToServer and GoodsListStore all use it.
     */
    private Context mContext;

    /**
     * Raw PayConf text from the most recent pay-config reply. Every goods-list callback overwrites
     * it before checking whether it is empty.
     */
    private String appPayConfig;

    /**
     * Message what used by getRequestTokenFormWeb. Together with arg1 (1 for a returned body, 2
     * for a failed request), it tells the receiving handler what it got.
     */
    public final int REQUEST_SSOTOKEN_FROM_WEB = 1000;

    /**
     * Static, so all instances share it. It is sent as the channel field and used as the log tag
     * in both uploadMsgToServer overloads, and it can be reassigned because it is neither final
     * nor private.
     */
    public static String upLoadMsgTag = "TK_ChannelAbstract";

    // 支持的商品信息
    private String goodsList = null;

    /**
     * Set by initInApplication. The forwarding methods, login and the retry task dereference it
     * directly, so initInApplication has to run before any of them.
     */
    public JJCoreManager jjCoreMgr = null;

    public boolean isJJWorldChannel = false;

    /**
     * Set true by handleLoginFlag when the result code is 0 and false for any other code.
     * handlerJJLoginSyncError leaves it unchanged.
     */
    public AtomicBoolean loginFlag = new AtomicBoolean(false);

    /* 是否正在处理登录 */
    public AtomicBoolean loginProcessiong = new AtomicBoolean(false);

    /* 是否初始化成功，默认失败 */
    public AtomicBoolean initFlag = new AtomicBoolean(false);

    /* 是否正在进行账号切换 */
    public AtomicBoolean loginSwitching = new AtomicBoolean(false);

    // 上传异常开关
    public AtomicBoolean uploadExceptionFlag = new AtomicBoolean(false);

    // 上传异常频次检查
    public AtomicBoolean uploadExceptionCheck = new AtomicBoolean(false);

    /* 是否正在进行初始化 */
    public AtomicBoolean initProcessing = new AtomicBoolean(false);


    // 登录重试参数
    public int MAX_RETRY_COUNT = 8;
    /**
     * With MAX_RETRY_COUNT 8 and a 500 ms delay, a login that keeps returning 1 or 4 calls
     * partnerLogin 9 times: the first call plus tasks with counts 0 to 7. That spans about 4000 ms
     * before handlerJJLoginSyncError reports the last code.
     */
    public long RETRY_DELAY_MS = 500;

    /**
     * 生成请求令牌的参数
     *
     * @param pnid          渠道分区ID
     * @param accessToken   access_token
     * @param agent         dwAgent
     * @param appKey        szAppKey
     * @return 请求参数串
     */
    private String genRequestTokenParam(int pnid, String accessToken, String agent, String appKey) {
        // Values are appended as given, with no URL encoding applied here. Device ID, custom ID
        // and extend ID are fixed at 0 and cltSrc at 9, and the MAC lookup needs mContext to be
        // set.
        StringBuilder builder = new StringBuilder();
        builder.append("pnid=").append(pnid)
                .append("&accessToken=").append(accessToken)
                .append("&dwAgent=").append(agent)
                .append("&ullMac=").append(DeviceUtils.getMacAddressToLong(mContext))
                .append("&szDeviceID=").append("0")
                .append("&dwCustomID=").append(0)
                .append("&szAppKey=").append(appKey)
                .append("&cltSrc=").append(9)
                .append("&extendId=").append(0);
        return builder.toString();
    }

    /**
     * 解析配置信息，生成商品列表
     */
    public static List<String> getInnerGoodsList(String appPayConfig) {
        // Flattens the pay config into one JSON string per GoodsEntry, across every PayItem that
        // has a product. Numeric fields are converted with Integer.valueOf, while GoodsName and
        // ProductID stay strings.
        List<String> list = new ArrayList<>();
        // A null or empty config gives an empty list. So does text that is not a JSON array,
        // because parsePayConf catches the parse error and returns what it collected.
        if (StringUtils.isEmptyString(appPayConfig)) return list;
        List<PayConfig.PayItem> paylist = parsePayConf(appPayConfig);
        for (PayConfig.PayItem payitem : paylist) {
            PayConfig.PayProduct product = payitem.getProduct();
            // A PayItem with no product adds nothing to the list.
            if (product == null) {
                continue;
            }
            for (PayConfig.GoodsEntry goodsEntry : product.getGoodsEntries()) {
                JSONObject goods = goodsEntry.goodsJson;
                JSONObject jsonGoods = new JSONObject();
                try {
                    // Each goods field is read as a string with "" as the default. A missing
                    // numeric field makes Integer.valueOf throw NumberFormatException, which this
                    // catch does not handle, so it leaves the method; getGoodsList and
                    // getGoodsListJson then report code 1 from their own catch.
                    jsonGoods.put("GoodsID", Integer.valueOf(JSONUtils.getString(goods, "GoodsID", "")));
                    jsonGoods.put("GoodsName", JSONUtils.getString(goods, "GoodsName", ""));
                    jsonGoods.put("GoodsAmount", Integer.valueOf(JSONUtils.getString(goods, "GoodsAmount", "")));
                    jsonGoods.put("MoneyAmount", Integer.valueOf(JSONUtils.getString(goods, "MoneyAmount", "")));
                    jsonGoods.put("QuotationType", Integer.valueOf(payitem.getProduct().getQuotationType()));
                    jsonGoods.put("ECASchemeID", Integer.valueOf(JSONUtils.getString(goods, "ECASchemeID", "")));
                    jsonGoods.put("MoneyType", Integer.valueOf(JSONUtils.getString(goods, "MoneyType", "")));
                    jsonGoods.put("PayMethodID", Integer.valueOf(payitem.getPayMethodId()));
                    jsonGoods.put("AppSchemeID", Integer.valueOf(JSONUtils.getString(goods, "AppSchemeID", "")));
                    jsonGoods.put("ProductID", JSONUtils.getString(goods, "ProductID", ""));
                    jsonGoods.put("MoneyRate", Integer.valueOf(JSONUtils.getString(goods, "MoneyRate", "")));
                    jsonGoods.put("PayChannelID", Integer.valueOf(JSONUtils.getString(goods, "PayChannelID", "")));
                    jsonGoods.put("ShownMoney", Integer.valueOf(JSONUtils.getString(goods, "ShownMoney", "")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a JSONException the entry is still added, holding only the fields put
                // before the failure.
                list.add(jsonGoods.toString());
            }
        }
        return list;
    }

    // ------------------------- 私有接口 -------------------------

    private String getRequestparamFromWeb(String params) {
        // Turns params into key=value pairs joined by '&', in the iteration order of the map that
        // JSONUtils.parseKeyAndValueToMap returns. A null or empty map gives "".
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(params);
        StringBuilder builder = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            try {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    builder.append(key).append("=").append(value).append("&");
                }
                // The map is non-empty here, so there is always a trailing '&' to drop. For
                // example, pairs a=1 and b=2 build "a=1&b=2&", which becomes "a=1&b=2".
                builder.deleteCharAt(builder.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private static List<PayConfig.PayItem> parsePayConf(String payConf) {
        // A parse error at element k keeps the items added before k and skips the rest. Text that
        // is not a JSON array yields an empty list.
        List<PayConfig.PayItem> list = new ArrayList<>();
        if (StringUtils.isEmptyString(payConf)) return list;
        try {
            JSONArray payArray = new JSONArray(payConf);
            for (int k = 0; k < payArray.length(); k++) {
                list.add(new PayConfig.PayItem(payArray.getJSONObject(k)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 延迟重试JJ登录
     */
    void retryLogin(String tag, String loginData, int retryCount, int ret) {
        // retryCount is the count of the task that just failed. Once it reaches MAX_RETRY_COUNT,
        // the last partnerLogin return ret is reported as a sync error instead of scheduling
        // another attempt.
        if (retryCount >= MAX_RETRY_COUNT) {
            handlerJJLoginSyncError(tag, ret);
            return;
        }
        // The task runs on the main looper after RETRY_DELAY_MS. mainHandler must already exist,
        // which handleJJLoginCommonProcess ensures before starting the chain.
        mainHandler.postDelayed(new RetryLoginTask(this, loginData, tag, retryCount), RETRY_DELAY_MS);
    }

    // ------------------------- 公有接口 -------------------------

    public String combineDoPayJSON(String params, int payProdID, int payMethodID) {
        // An empty string is returned when params is not valid JSON or PayBizId cannot be read as
        // an int, so callers can treat "" as failure.
        String retPayParams = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            // 是否携带PayBizId
            boolean hasPayBizId = jsonObject.has("PayBizId");
            // Keeps any existing ExpandPayParam object and merges the pay fields into it. A new
            // object is used only when JsonUtils returns the default.
            JSONObject payParams = (JSONObject) JsonUtils.getObjectOrDefault(jsonObject, "ExpandPayParam", new JSONObject());
            // 添加支付商品的相关参数
            payParams.put("pay_product_id", payProdID);
            payParams.put("pay_method_type", payMethodID);
            if (hasPayBizId) {
                // getInt throws JSONException if PayBizId is present but not numeric, which sends
                // control to the catch and makes the method return "".
                payParams.put("pay_biz_id", jsonObject.getInt("PayBizId"));
            } else {
                LogUtils.logI(TAG, "do not contain PayBizId");
            }
            // The value 100202 is the same one that getGoodsListJson passes to queryPayConfForSdk
            // as the aggregate channel SDK code.
            payParams.put("sdk_type", 100202);
            jsonObject.put("ExpandPayParam", payParams);
            retPayParams = jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logI(TAG, "Error:" + e.getMessage());
        }
        return retPayParams;
    }

    /**
     * 生成发送给渠道的错误码
     * @param errMsg 错误信息
     * @return JSON串 { "RC": 错误信息 }
     */
    public String genErrorNotify(String errMsg) {
        return JSONUtils.createJSONString("RC", errMsg);
    }

    /**
     * 记录日志并回调给渠道
     */
    public void handleCommonCallBack(int type, int retCode, String message) {
        // Differs from handleCommonCallBackForLogcat and handleCommonInvoke only in how it logs.
        // All three end with the same JJRouterManager.handleMessage call.
        logMsg(String.format(Locale.US, "handleUploadUserInfo type:%d code:%d msg:%s", type, retCode, message));
        JJRouterManager.handleMessage(type, retCode, message);
    }

    /**
     * 输出Logcat日志并回调给渠道
     */
    public void handleCommonCallBackForLogcat(int type, int retCode, String message) {
        LogUtils.logI(TAG, String.format(Locale.US, "handleUploadUserInfo type:%d code:%d msg:%s", type, retCode, message));
        JJRouterManager.handleMessage(type, retCode, message);
    }

    /**
     * 输出调用日志并回调给渠道
     */
    public void handleCommonInvoke(int type, int retCode, String message) {
        LogUtils.logI(TAG, String.format(Locale.US, "callBackType %d, code:%d , msg %s", type, retCode, message));
        JJRouterManager.handleMessage(type, retCode, message);
    }

    @Override
    public void uploadUserInfo(String params) {
    }

    /**
     * 提供渠道统一地收敛、操作方法
     *
     * @param params
     */
    @Override
    public void commonMiscWork(String params) {
        // A return of 0 means the request was accepted, and the reply is relayed later from router
        // id 10135 as type 35. Any other return is converted by ErrorCodes and reported at once
        // with an empty message. In this and the other single-request forwarders below, the router
        // id equals the reported type plus 10100, for example 10135 and 35.
        int ret = jjCoreMgr.commonMiscWork(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(35, errCode, result);
                }
            };
            JJRouterManager.addCallback(10135, callback, true);
        } else {
            JJRouterManager.handleMessage(35, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 在Application中初始化核心模块和主线程Handler
     */
    @Override
    public void initInApplication(Application app, String params) {
        // These three assignments are what the rest of the class depends on, so this must be the
        // first call on an instance.
        mContext = app;
        jjCoreMgr = JJCoreManager.getInstance(app);

        // Only MAIN_THREAD_LOOPER messages are handled here, and other what values are ignored.
        // Runnables posted to this handler, such as RetryLoginTask, still run.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MAIN_THREAD_LOOPER) {
                    // 在主线程回调调用方
                    // 接收JSON串
                    JSONObject params = (JSONObject) message.obj;
                    int code = JsonUtils.getIntOrDefault(params, "code", -1);
                    String msg = JsonUtils.getStringOrDefault(params, "msg", "oaid 获取异常");
                    // The callback was stored under "callBack" by sendMessageToUIThread and is
                    // cast back here. If it is absent, the call is skipped and only logged.
                    ITKChannelCallback channelCallback = (ITKChannelCallback) JsonUtils.getObjectOrDefault(params, "callBack", null);
                    LogUtils.logI(TAG, String.format(Locale.US, "main looper. code:%d,msg:%s,callback:%b", code, msg, (channelCallback != null)));
                    if (channelCallback != null) {
                        channelCallback.onMsgResp(code, msg);
                    } else {
                        LogUtils.logI(TAG, "MAIN_THREAD_LOOPER found callback is null");
                    }
                }
            }
        };
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     * @function 未触发回调
     */
    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     * @function 未触发回调
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param intent
     * @function 未触发回调
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param ev
     * @function 未触发回调
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param app
     * @function 未触发回调
     */
    @Override
    public void attachBaseContext(Application app) {
    }

    /**
     * 托管渠道的Activity
     *
     * @function 未触发回调
     */
    @Override
    public void onTerminate() {
    }

    /**
     * 渠道登出
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
    }

    /**
     * 渠道退出
     *
     * @param activity
     */
    @Override
    public void exit(Activity activity) {
    }

    /**
     * 托管渠道的Activity
     *
     * @param requestCode;
     * @param resultCode;
     * @param data;
     * @function 未触发回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 查询订单
     *
     * @param sPayOrderID
     * @param ullOpenID
     * @param dwPlatform
     */
    @Override
    public void queryOrderStatus(String sPayOrderID, String ullOpenID, int dwPlatform) {
        // Follows the same accept-then-wait pattern as commonMiscWork: the later reply arrives on
        // router id 10154 and is relayed as type 54 with its code and text unchanged.
        int ret = jjCoreMgr.queryOrderStatus(sPayOrderID, ullOpenID, dwPlatform);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(54, errCode, result);
                }
            };
            JJRouterManager.addCallback(10154, callback, true);
        } else {
            JJRouterManager.handleMessage(54, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 查询品类信息
     *
     * @param dwMarketID
     */
    @Override
    public void getGoodsList(int dwMarketID) {
        // A filled goodsList cache short-circuits the query. Once any goods-list method or
        // getProductDetails has set it, it is returned as type 124 whatever dwMarketID is.
        LogUtils.logE(TAG, "getGoodsList marketID:" + dwMarketID);
        if (StringUtils.isEmptyString(goodsList)) {
            // The value 6 is passed unchanged to queryPayConf. getGoodsListJson instead calls
            // queryPayConfForSdk with 1 and 100202.
            int ret = jjCoreMgr.queryPayConf(dwMarketID, 6);
            if (ret == 0) {
                IGeneralCallback callback = new IGeneralCallback() {
                    @Override
                    public void onMsgResp(int errCode, String result) {
                        LogUtils.logI(TAG, "retCode=" + errCode, "result =" + result);
                        // A server error is forwarded with its own code. An empty PayConf or any
                        // exception while parsing is reported as code 1 with an empty message.
                        if (errCode != 0) {
                            JJRouterManager.handleMessage(124, errCode, "");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // appPayConfig is overwritten before the empty check, so an empty
                                // reply leaves it empty while goodsList keeps its previous value.
                                appPayConfig = jsonObject.optString("PayConf", "");
                                if (StringUtils.isEmptyString(appPayConfig)) {
                                    LogUtils.logE(LogUtils.autoTag(TAG), "queryPayConfResult---config is empty，result:" + result);
                                    JJRouterManager.handleMessage(124, 1, "");
                                    return;
                                }
                                // getInnerGoodsList returns JSON strings, so this array holds
                                // strings rather than objects, for example
                                // ["{\"GoodsID\":1001,...}"]. getProductDetails therefore parses
                                // each element again.
                                goodsList = new JSONArray(getInnerGoodsList(appPayConfig)).toString();
                                JJRouterManager.handleMessage(124, 0, goodsList);
                            } catch (Exception e) {
                                JJRouterManager.handleMessage(124, 1, "");
                            }
                        }
                    }
                };
                JJRouterManager.addCallback(10151, callback, true);
            } else {
                JJRouterManager.handleMessage(124, ErrorCodes.convert(ret), "");
            }
        } else {
            JJRouterManager.handleMessage(124, 0, goodsList);
        }
    }

    /**
     * 预加载查询品类信息并保存到本地
     *
     * @param dwMarketID
     */
    @Override
    public void getGoodsListForSave(int dwMarketID) {
        // Preload variant that sends nothing to the router. On success it fills goodsList and
        // stores it through GoodsListStore, so getProductDetails can load it when memory is empty.
        LogUtils.logE(TAG, "getGoodsListForSave marketID:" + dwMarketID);
        // When goodsList is already cached, the method does nothing and the stored copy is not
        // refreshed.
        if (StringUtils.isEmptyString(goodsList)) {
            int ret = jjCoreMgr.queryPayConf(dwMarketID, 6);
            if (ret == 0) {
                IGeneralCallback callback = new IGeneralCallback() {
                    @Override
                    public void onMsgResp(int errCode, String result) {
                        LogUtils.logI(TAG, "getGoodsListForSave retCode=" + errCode, "result =" + result);
                        // The reply is parsed whatever errCode is. An empty or unparseable PayConf
                        // is only logged and leaves goodsList unset.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            appPayConfig = jsonObject.optString("PayConf", "");
                            if (StringUtils.isEmptyString(appPayConfig)) {
                                LogUtils.logE(LogUtils.autoTag(TAG), "queryPayConfResult---config is empty，result:" + result);
                                return;
                            }
                            goodsList = new JSONArray(getInnerGoodsList(appPayConfig)).toString();
                            // 保存商品列表
                            GoodsListStore.saveGoodsList(mContext, goodsList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                JJRouterManager.addCallback(10151, callback, true);
            } else {
                LogUtils.logE(TAG, "getGoodsListForSave jjCoreMgr queryPayConf failed." + "ret:" + ErrorCodes.convert(ret));
            }
        }
    }

    /**
     * 按照json方式查询品类信息
     *
     * @param dwMarketID
     */
    @Override
    public void getGoodsListJson(int dwMarketID) {
        // Same flow as getGoodsList. Only the core call differs: queryPayConfForSdk with pay
        // version 1 and the SDK code 100202.
        LogUtils.logE(TAG, "getGoodsListJson marketID:" + dwMarketID);
        if (StringUtils.isEmptyString(goodsList)) {
            LogUtils.logI(TAG, "getGoodsListJson marketID:" + dwMarketID + " payVersion:1 聚合渠道SDK代号:100202");
            // 第三个参数为聚合渠道SDK代号
            int ret = jjCoreMgr.queryPayConfForSdk(dwMarketID, 1, 100202);
            if (ret == 0) {
                IGeneralCallback callback = new IGeneralCallback() {
                    @Override
                    public void onMsgResp(int errCode, String result) {
                        LogUtils.logI(TAG, "retCode=" + errCode, "result =" + result);
                        if (errCode != 0) {
                            JJRouterManager.handleMessage(124, errCode, "");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                appPayConfig = jsonObject.optString("PayConf", "");
                                if (StringUtils.isEmptyString(appPayConfig)) {
                                    LogUtils.logE(LogUtils.autoTag(TAG), "queryPayConfResult---config is empty，result:" + result);
                                    JJRouterManager.handleMessage(124, 1, "");
                                    return;
                                }
                                goodsList = new JSONArray(getInnerGoodsList(appPayConfig)).toString();
                                JJRouterManager.handleMessage(124, 0, goodsList);
                            } catch (Exception e) {
                                JJRouterManager.handleMessage(124, 1, "");
                            }
                        }
                    }
                };
                // Shares router id 10151 and the goodsList cache with getGoodsList and
                // getGoodsListForSave, so whichever fills the cache first decides what the others
                // return.
                JJRouterManager.addCallback(10151, callback, true);
            } else {
                JJRouterManager.handleMessage(124, ErrorCodes.convert(ret), "");
            }
        } else {
            JJRouterManager.handleMessage(124, 0, goodsList);
        }
    }

    /**
     * 上报游戏数据，直接回调成功
     */
    @Override
    public void uploadGameData(String params) {
        // Reports success as type 136 without sending the params anywhere.
        JJRouterManager.handleMessage(136, 0, "");
    }

    @Override
    public void authRealName(Activity activity) {
    }

    @Override
    public void commonInvoke(Activity activity, String params, List<Object> objects, int intobj) {
    }

    @Override
    public Object commonInvokeSync(Activity activity, String params, List<Object> objects) {
        return null;
    }

    @Override
    public Object commonInvokeSync(Activity activity, int paramInt1, String params) {
        return null;
    }

    @Override
    public void setDynamicShortcuts(Activity activity, boolean enable, ITKChannelCallback callback) {
    }

    @Override
    public void getGameOnlineTime(Activity activity) {
    }

    @Override
    public void gamePause(Activity activity) {
    }

    @Override
    public void closeAccount(Activity activity, String params) {
    }

    @Override
    public void getRealNameInfo(Activity activity) {
    }

    /**
     * 查询商品详情
     *
     * @param goodsId 商品ID(GoodsID)
     */
    @Override
    public void getProductDetails(String goodsId) {
        // Falls back to the copy saved by getGoodsListForSave. The loaded value stays in
        // goodsList, so later getGoodsList calls answer from it without querying.
        if (StringUtils.isEmptyString(goodsList)) {
            // 内存中没有时从本地读取
            goodsList = GoodsListStore.loadGoodsList(mContext);
        }
        if (StringUtils.isEmptyString(goodsId)) {
            LogUtils.logE(TAG, "getProductDetails failed,input goodsId is empty！");
            JJRouterManager.handleMessage(131, 1, "getProductDetails failed,input goodsId is empty！");
            return;
        }
        try {
            // If goodsList is still empty or is not a JSON array, the constructor throws, and the
            // catch reports code 1 with the exception message.
            JSONArray array = new JSONArray(goodsList);
            String goodInfo = "";
            for (int index = 0; index < array.length(); ++index) {
                JSONObject item = new JSONObject(array.getString(index));
                // GoodsID was stored as an Integer, so it is compared as text. Input "1001"
                // matches GoodsID 1001, but "01001" and " 1001" do not.
                String itemGoodsId = item.get("GoodsID").toString();
                if (itemGoodsId.equals(goodsId)) {
                    // The first match wins, and the stored goods JSON string is returned as it is.
                    goodInfo = array.getString(index);
                    break;
                }
            }
            if (StringUtils.isEmptyString(goodInfo)) {
                LogUtils.logE(TAG, "no find goods info for goodId " + goodsId);
                JJRouterManager.handleMessage(131, 1, "no find goods info for goodId " + goodsId);
                return;
            }
            JJRouterManager.handleMessage(131, 0, goodInfo);
        } catch (Exception e) {
            e.printStackTrace();
            JJRouterManager.handleMessage(131, 1, "exception:" + e.getMessage());
        }
    }

    /**
     * 查询品类信息（V2）
     *
     * @param params
     */
    @Override
    public void getGoodsListV2(String params) {
        LogUtils.logI(TAG, "getGoodsListV2 param:" + params);
        // Does not read or write the goodsList cache. Replies come through router id 10156 as type
        // 56, and the result text is dropped when errCode is nonzero.
        int ret = jjCoreMgr.queryPayConfV2(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    LogUtils.logI(TAG, "retCode=" + errCode, "result =" + result);
                    if (errCode != 0) {
                        handleCommonCallBackForLogcat(56, errCode, "");
                    } else {
                        handleCommonCallBackForLogcat(56, errCode, result);
                    }
                }
            };
            JJRouterManager.addCallback(10156, callback, true);
        } else {
            handleCommonCallBackForLogcat(56, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 统计账号信息
     *
     * @param params
     */
    @Override
    public void statAppAccountInfo(String params) {
        // The reply arrives on router id 10255 and is relayed as type 155, with the result text
        // passed through as received.
        int ret = jjCoreMgr.statAppAccountInfo(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(155, errCode, result);
                }
            };
            JJRouterManager.addCallback(10255, callback, true);
        } else {
            JJRouterManager.handleMessage(155, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 查询历史购买信息
     *
     * @param params
     */
    @Override
    public void queryHISIndex(String params) {
        // The reply arrives on router id 10254 and is relayed as type 154. A rejected request
        // reports the converted code at once.
        int ret = jjCoreMgr.queryHISIndex(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(154, errCode, result);
                }
            };
            JJRouterManager.addCallback(10254, callback, true);
        } else {
            JJRouterManager.handleMessage(154, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 查询Tag对应的信息
     *
     * @param params
     */
    @Override
    public void queryEvtInfoByTag(String params) {
        // The reply arrives on router id 10256 and is relayed as type 156.
        int ret = jjCoreMgr.queryEvtInfoByTag(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(156, errCode, result);
                }
            };
            JJRouterManager.addCallback(10256, callback, true);
        } else {
            JJRouterManager.handleMessage(156, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 修改Tag信息
     *
     * @param params
     */
    @Override
    public void modifyEvtInfoByTag(String params) {
        // The reply arrives on router id 10257 and is relayed as type 157.
        int ret = jjCoreMgr.modifyEvtInfoByTag(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(157, errCode, result);
                }
            };
            JJRouterManager.addCallback(10257, callback, true);
        } else {
            JJRouterManager.handleMessage(157, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 获取OID请求令牌
     */
    @Override
    public void getOIDRequestToken() {
        // The reply arrives on router id 10120 and is relayed as type 20. A rejected request
        // reports the converted code with an empty message.
        int ret = jjCoreMgr.getOIDRequestToken();
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(20, errCode, result);
                }
            };
            JJRouterManager.addCallback(10120, callback, true);
        } else {
            JJRouterManager.handleMessage(20, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 异步获取OAID信息，当前渠道不支持
     */
    @Override
    public void getOAIDAsync(Context context, ITKChannelCallback callback) {
        // Answers -1 synchronously on the calling thread. A null callback throws
        // NullPointerException here.
        LogUtils.logI(TAG, "current channel not support get oaid");
        callback.onMsgResp(-1, "current channel not support get oaid");
    }

    /**
     * 禁用OAID
     */
    @Override
    public void disableOAID() {
        jjCoreMgr.disableOAID();
    }

    /**
     * 获取设备上报的信息
     *
     * @param params
     */
    @Override
    public void collectInfoFromApp(String params) {
        // The reply arrives on router id 10258 and is relayed as type 158.
        int ret = jjCoreMgr.collectInfoFromApp(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(158, errCode, result);
                }
            };
            JJRouterManager.addCallback(10258, callback, true);
        } else {
            JJRouterManager.handleMessage(158, ErrorCodes.convert(ret), "");
        }
    }


    /**
     * 上报来源数据
     *
     * @param params
     */
    @Override
    public void sendSourceData(String params) {
        // The reply arrives on router id 10253 and is relayed as type 153.
        int ret = jjCoreMgr.sendSourceData(params);
        if (ret == 0) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    JJRouterManager.handleMessage(153, errCode, result);
                }
            };
            JJRouterManager.addCallback(10253, callback, true);
        } else {
            JJRouterManager.handleMessage(153, ErrorCodes.convert(ret), "");
        }
    }

    /**
     * 向服务器请求令牌，结果通过handler以REQUEST_SSOTOKEN_FROM_WEB消息返回
     */
    public void getRequestTokenFormWeb(int pnid, String accessToken, String agent, String appKey, Handler handler) {
        // The body is built on the calling thread, which reads the MAC through mContext, and the
        // POST runs on a new thread. The result goes back through the given handler, so it is
        // handled on that handler's looper.
        String param = genRequestTokenParam(pnid, accessToken, agent, appKey);
        LogUtils.logE(TAG, "genRequestTokenParam pnid:" + pnid + " dwAgent:" + agent);
        new Thread() {
            @Override
            public void run() {
                Ref<byte[]> output = new Ref<>();
                String url = UrlProvider.getInstance(mContext).getRequestTokenUrl();
                LogUtils.logE(TAG, "genRequestTokenParam  doPost url:" + url);
                boolean ret = HttpURLConnUtils.doPost(url, param, output);
                LogUtils.logE(TAG, "genRequestTokenParam  doPost ret:" + ret);
                // arg1 1 means doPost returned true and obj holds the body, even when its status
                // field is not "0". arg1 2 means the request failed, and obj stays null.
                Message message = handler.obtainMessage(REQUEST_SSOTOKEN_FROM_WEB);
                if (ret) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String strPost = new String(output.get());
                    //{"status":"0","msg":"","data":""}
                    String status = JSONUtils.getString(strPost, "status", "-1");
                    String msg = JSONUtils.getString(strPost, "msg", "");
                    LogUtils.logE(TAG, "getRequestTokenFormWeb post result status:" + status + ", msg:" + msg);
                    message.arg1 = 1;
                    message.obj = strPost;
                } else {
                    message.arg1 = 2;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 向指定地址发起GET/POST请求，结果通过handler返回（what为0成功，1失败）
     */
    public void getRequestFromWeb(String url, String params, String method,Handler handler) {
        // method must be exactly "GET" or "POST". Any other value leaves ret false, and the
        // handler receives what 1 without a request being made.
        String param = getRequestparamFromWeb(params);
        LogUtils.logI(TAG, "url:" + url);
        LogUtils.logI(TAG, "params:" + param);
        new Thread() {
            @Override
            public void run() {
                Ref<byte[]> output = new Ref<>();
                boolean ret = false;
                if ("GET".equals(method)) {
                    // For GET, the pair string is appended after '?' and 5000 is passed to doGet.
                    // For POST, the same string is sent as the body.
                    ret = HttpURLConnUtils.doGet(url + "?" + param, 5000, output);
                    LogUtils.logI(TAG, "genRequestTokenParam  doGet ret:" + ret);
                } else if ("POST".equals(method)) {
                    ret = HttpURLConnUtils.doPost(url, param, output);
                    LogUtils.logI(TAG, "genRequestTokenParam  doPost ret:" + ret);
                }
                // what 0 carries the decoded body in obj. what 1 covers both a failed request and
                // an unrecognised method.
                Message message = handler.obtainMessage();
                if (ret) {
                    String strPost = new String(output.get());
                    LogUtils.logE(TAG, "getRequestFormWeb result:" + strPost);
                    message.what = 0;
                    message.obj = strPost;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 渠道上传信息
     *
     * @param method 方法名
     * @param eventId 事件ID
     * @param msg    上传信息
     * @param result 错误码
     */
    public void uploadMsgToServer(String method, String eventId, String msg, String result) {
        // Reports through JJAnalyticsSDK.eventRealtimeUpload, which is looked up by reflection so
        // it works without a compile-time dependency. A missing class or method is caught and only
        // logged.
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("channel", upLoadMsgTag);
            paramMap.put("method", method);
            // String.valueOf turns a null result into the text "null".
            paramMap.put("error_code", String.valueOf(result));
            paramMap.put("msg", msg);
            LogUtils.logI(upLoadMsgTag, paramMap.toString());
            // The map is built and logged before this check, so the attempt shows in the logs even
            // when the context is missing.
            if (mContext == null) {
                LogUtils.logI(TAG, "mContext is null");
                return;
            }
            Class<?> aClass = mContext.getClassLoader().loadClass("cn.jj.analytics.JJAnalyticsSDK");
            Method eventRealtimeUpload = aClass.getMethod("eventRealtimeUpload", Context.class, String.class, Map.class);
            // Invoking with a null receiver requires eventRealtimeUpload to be static. The event
            // ID is passed separately from the map.
            eventRealtimeUpload.invoke(null, mContext, eventId, paramMap);
        } catch (Exception e) {
            LogUtils.logI(TAG, "cn.jj.channel.ad.config.TKDouyinzbStatus not found");
        }
    }

    /**
     * 渠道上传信息
     *
     * @param method 方法名
     * @param eventId 事件ID
     * @param msg    上传信息
     * @param result 错误码
     */

    public void uploadMsgToServer(String method, String eventId, String msg, int result) {
        // Same as the String overload but with an int code. It catches Throwable, so errors such
        // as NoClassDefFoundError are swallowed as well.
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("channel", upLoadMsgTag);
            paramMap.put("method", method);
            paramMap.put("error_code", String.valueOf(result));
            paramMap.put("msg", msg);
            LogUtils.logI(upLoadMsgTag, paramMap.toString());
            if (mContext == null) {
                LogUtils.logI(TAG, "mContext is null");
                return;
            }
            Class<?> aClass = mContext.getClassLoader().loadClass("cn.jj.analytics.JJAnalyticsSDK");
            Method eventRealtimeUpload = aClass.getMethod("eventRealtimeUpload", Context.class, String.class, Map.class);
            eventRealtimeUpload.invoke(null, mContext, eventId, paramMap);
        } catch (Throwable e) {
            LogUtils.logI(TAG, "cn.jj.analytics.JJAnalyticsSDK not found." + e.getMessage());
        }
    }

    /**
     * 从 key=value 形式的参数数组中取出指定key的值
     *
     * @param target     key
     * @param paramArray 参数数组
     * @return 对应的值，未找到时为空串
     */
    public String extractPayParam(String target, String[] paramArray) {
        // An empty target or a null array gives "", which is also the no-match result. Callers
        // cannot tell these cases apart from a key that is present with an empty value.
        if (StringUtils.isEmptyString(target) || null == paramArray) {
            return "";
        }
        for (String item : paramArray) {
            // The first item that starts with target followed by "=" wins, and the value is the
            // rest; for example, target "id" and item "id=42" give "42".
            if (item.startsWith(target + "=")) {
                return item.substring((target + "=").length());
            }
        }
        return "";
    }

     /**
     * 提交接口前增加标识
     * @param payparams
     * @param partnersdktype  合作渠道的SDK号
     */
    public String appendPartnerPayType(String payparams, int partnersdktype) {
        // Adds PartnerSdkType to the pay JSON. Input that is not a JSON object gives "", as in the
        // two methods below.
        String retPayParams = "";
        try {
            JSONObject jsonObj = new JSONObject(payparams);
            jsonObj.put("PartnerSdkType", partnersdktype);
            retPayParams = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retPayParams;
    }

    /**
     * 提交接口前增加合作渠道用户ID
     * @param payparams
     * @param partnerUserId  合作渠道的用户ID
     */
    public String appendPartnerUserIDParam(String payparams, String partnerUserId) {
        String retPayParams = "";
        try {
            JSONObject jsonObj = new JSONObject(payparams);
            // With org.json, putting a null partnerUserId removes the PartnerUserID key instead of
            // storing a null.
            jsonObj.put("PartnerUserID", partnerUserId);
            retPayParams = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retPayParams;
    }

    /**
     * 提交接口前增加外部参数
     * @param payparams
     * @param outerParam  外部参数
     */
    public String appendPartnerUserInfoParam(String payparams, String outerParam) {
        String retPayParams = "";
        try {
            JSONObject jsonObj = new JSONObject(payparams);
            // A null outerParam likewise removes OuterParam rather than storing it.
            jsonObj.put("OuterParam", outerParam);
            retPayParams = jsonObj.toString();
        } catch (JSONException e) {
            LogUtils.logI(TAG, e.getMessage());
            e.printStackTrace();
        }
        return retPayParams;
    }


    // -------------------------- 合作渠道可直接使用 --------------------------

    /**
     * 登录接口的实际处理逻辑
     * @param tag 日志标签
     */
    public void handleJJLoginCommonProcess(final String tag, final String params) {
        // 优化性能，不需要每次都实例化
        if (mainHandler == null) {
            // Needed for the delayed retries when initInApplication has not run. This plain
            // handler runs posted tasks but does not serve MAIN_THREAD_LOOPER messages.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // setDebugEvent(0) is called before every partnerLogin, both here and in RetryLoginTask.
        jjCoreMgr.setDebugEvent(0);
        int ret = jjCoreMgr.partnerLogin(params);
        LogUtils.logI(tag, "partnerlogin ret:" + ret);

        // Returns 1 and 4 start the retry chain with count 0, and other nonzero codes fail at
        // once. A return of 0 means the answer comes later through router id 10104.
        if (ret == 1 || ret == 4) { // 特殊情况重试
            retryLogin(tag, params, 0, ret);
            return;
        } else if (ret != 0) { // 其他错误直接回调
            handlerJJLoginSyncError(tag, ret);
            return;
        }

        IGeneralCallback callback = new IGeneralCallback() {
            @Override
            public void onMsgResp(int errCode, String result) {
                LogUtils.logI(tag, "errCode:" + errCode + " result:" + result);
                // 1 和 1306 统一转换为 105
                errCode = errCode == 1 || errCode == 1306 ? 105 : errCode;
                LogUtils.logI(tag, "convert login errorCode:" + errCode);
                // handleLoginFlag updates the flags and reports type 122. For example, a reply of
                // 1306 becomes 105, so loginFlag is set to false.
                handleLoginFlag(122, errCode, result);
            }
        };
        // This callback covers only the first attempt and does no retry reporting.
        // LoginResultCallback, registered after a retry, adds that report.
        JJRouterManager.addCallback(10104, callback, true);
    }

    @Override
    public void initInSplashActivity(Activity activity) {
    }

    public void handlerJJPaySyncError(String tag, int result) {
        // Sends the text to the core log report, then answers type 125 with the converted code and
        // an empty message.
        String msg = "jj支付同步错误, TAG:" + tag + ", code:" + result;
        Log.i(TAG, "msg" + msg);
        logAndSendMsgToServer(msg);
        JJRouterManager.handleMessage(125, ErrorCodes.convert(result), "");
    }

    @SuppressLint("LongLogTag")
    public void handlerJJLoginSyncError(String tag, int result) {
        // Used when partnerLogin fails synchronously or the retries run out. It answers type 122
        // with the converted code and uploads the raw code, and unlike handleLoginFlag it leaves
        // loginFlag and loginProcessiong unchanged.
        String msg = "jj sync error, tag:" + tag + ", code:" + result;
        LogUtils.logI(TAG, "jj login sync error:" + msg);
        JJRouterManager.handleMessage(122, ErrorCodes.convert(result), "");
        uploadMsgToServer("handlerJJLoginSyncError", "tk_channel_login", msg, result);
    }

    /**
     * 重试登录成功上报
     *
     * @param retryCount
     * @param result
     */
    public void reportRetryLoginTime(int retryCount, int result) {
        // retryCount is zero-based, so the text counts attempts from 1: a task with count 2
        // reports "after retry 3 times".
        String msg = String.format(Locale.US, "after retry %d times, retry success", retryCount + 1);
        LogUtils.logI(TAG, msg);
        uploadMsgToServer("retryLoginSuccess", "tk_channel_login", msg, result);
    }

    /**
     * 将任务放到主线程执行
     *
     * @param code
     * @param msg
     * @param channelCallback
     */
    public void sendMessageToUIThread(int code, String msg, ITKChannelCallback channelCallback) {
        // Packs the code, message and callback into a JSONObject for the handler built in
        // initInApplication. With no handler, the callback is never called and only a log line is
        // written.
        if (mainHandler != null) {
            Message message = mainHandler.obtainMessage();
            message.what = MAIN_THREAD_LOOPER;
            // 传递code
            JSONObject params = new JSONObject();
            JsonUtils.putInt(params, "code", code);
            JsonUtils.putString(params, "msg", msg);
            // The callback is stored under "callBack", the key the handler reads back and casts to
            // ITKChannelCallback.
            JsonUtils.putObject(params, "callBack", channelCallback);
            message.obj = params;
            mainHandler.sendMessage(message);
        } else {
            LogUtils.logI(TAG, "mainHandler is null");
        }
    }

    /**
     * 输出日志并上报到服务器
     *
     * @param msg
     */
    public void logAndSendMsgToServer(String msg) {
        LogUtils.logI(TAG, "logAndSendMsgToServer msg:" + msg);
        // Gets the manager through getInstance(mContext) rather than the jjCoreMgr field, and
        // skips reporting when that returns null.
        JJCoreManager jjCoreManager = JJCoreManager.getInstance(mContext);
        if (jjCoreManager != null) {
            jjCoreManager.reportLogMsg(msg);
        }
    }

    /**
     * 通用化单次上报-回调逻辑
     */
    public void handleCommonCallBackByCB(ITKChannelCallback callback, int retCode, String message) {
        LogUtils.logI(TAG, String.format(Locale.US, "handleCommonCallBackByCB code:%d,msg:%s", retCode, message));
        // A null callback produces only the log line.
        if (callback != null) {
            callback.onMsgResp(retCode, message);
        }
    }

    /**
     * 设置登录标志并回调登录结果
     *
     * @param type
     * @param retCode
     * @param msg
     */
    public void handleLoginFlag(int type, int retCode, String msg) {
        // 更新登陆标识
        String logMsg = msg;
        if (retCode != 0) { // 清除用户登录标志
            loginFlag.set(false);
        } else {
            loginFlag.set(true);
            // On success, the upload gets just "code:0" while the router still receives the full
            // msg. On failure, both get msg.
            logMsg = "code:" + retCode;
        }
        loginProcessiong.set(false);
        JJRouterManager.handleMessage(type, retCode, msg);
        LogUtils.logI(TAG, String.format(Locale.US, "tk_channel_login code:%d,msg:%s", retCode, msg));
        uploadMsgToServer("channelLogin", "tk_channel_login", logMsg, retCode);
    }

    /**
     * 登录错误码处理
     *
     * @param nResult
     * @param pArg2
     */
    public void handleChannelLoginErrorCode(int nResult, String pArg2) {
        LogUtils.logE(TAG, "channel Login failed. original errorCode:" + nResult + " message:" + pArg2);
        // 错误码统一转为负数，0 转为 -1
        int errorCode = (nResult > 0) ? -nResult : nResult;
        // For example, 3 becomes -3, -7 stays -7 and 0 becomes -1, so a failure is never reported
        // as 0.
        errorCode = (errorCode == 0) ? -1 : errorCode;
        LogUtils.logE(TAG, "channel Login failed. convert errorCode:" + errorCode);
        handleLoginFlag(122, errorCode, "errorCode:" + errorCode + " message:" + pArg2);
    }

    /**
     * 支付错误码处理
     *
     * @param errorCode
     * @param msg
     */
    public void handleChannelDoPayErrorCode(int errorCode, String msg) {
        LogUtils.logE(TAG, "channel do pay original errorCode:" + errorCode);
        // Positive codes are negated, for example 5 becomes -5, but 0 stays 0, unlike the login
        // conversion.
        int tempErrorCode = (errorCode > 0) ? -errorCode : errorCode;
        LogUtils.logE(TAG, "channel do pay convert errorCode:" + tempErrorCode);
        handleDoPayFlag(125, tempErrorCode, "errorCode:" + tempErrorCode + " message:" + msg);
    }

    /**
     * 支付错误码处理
     *
     * @param errorCode
     * @param msg
     */
    public void handleChannelDoPayErrorCodeAndLog(int errorCode, String msg) {
        LogUtils.logE(TAG, "channel do pay original errorCode:" + errorCode);
        int tempErrorCode = (errorCode > 0) ? -errorCode : errorCode;
        // Uses the same sign conversion as handleChannelDoPayErrorCode, but the formatted text is
        // also reported through logAndSendMsgToServer and becomes the router message.
        String payMsg = String.format(Locale.US, "channel do pay: errorCode %d, msg: %s", tempErrorCode, msg);
        logAndSendMsgToServer(payMsg);
        handleDoPayFlag(125, tempErrorCode, payMsg);
    }

    /**
     * 支付错误码处理（业务码转聚合错误码）
     *
     * @param errorCode
     * @param msg
     */
    public void handleDoPayErrorCode(int errorCode, String msg) {
        LogUtils.logE(TAG, "jj do pay original errorCode:" + errorCode);
        // Codes 2153 to 2156 map one-to-one to 211 to 214, and 2157 to 2160 all map to 215, each
        // keeping the original msg. Any other code passes through unchanged with the code prefixed
        // to the message, for example 9 gives "errorCode:9 message:...".
        switch (errorCode) {
            case 2153:
                JJRouterManager.handleMessage(125, 211, msg);
                break;
            case 2154:
                JJRouterManager.handleMessage(125, 212, msg);
                break;
            case 2155:
                JJRouterManager.handleMessage(125, 213, msg);
                break;
            case 2156:
                JJRouterManager.handleMessage(125, 214, msg);
                break;
            case 2157:
            case 2158:
            case 2159:
            case 2160:
                JJRouterManager.handleMessage(125, 215, msg);
                break;
            default:
                JJRouterManager.handleMessage(125, errorCode, "errorCode:" + errorCode + " message:" + msg);
                break;
        }
    }

    /**
     * 支付错误码处理
     *
     * @param errorCode
     * @param msg
     */
    public void handleDoPayErrorCodeAndLog(int errorCode, String msg) {
        LogUtils.logE(TAG, "sdk do pay original errorCode:" + errorCode);
        // Unlike handleChannelDoPayErrorCodeAndLog, the code keeps its sign.
        String payMsg = String.format(Locale.US, "channel do pay: errorCode %d, msg: %s", errorCode, msg);
        logAndSendMsgToServer(payMsg);
        handleDoPayFlag(125, errorCode, payMsg);
    }

    /**
     * 回调支付结果
     *
     * @param type
     * @param retCode
     * @param msg
     */
    public void handleDoPayFlag(int type, int retCode, String msg) {
        logMsg(String.format(Locale.US, "handleDoPayFlag type:%d code:%d msg:%s", type, retCode, msg));
        JJRouterManager.handleMessage(type, retCode, msg);
    }

    /**
     * 根据渠道初始化结果更新渠道初始化标志
     *
     * @param nResult
     * @param pArg2
     */
    public void handleInitFlag(int type, int nResult, String pArg2) {
        logMsg(String.format(Locale.US, "handleInitFlag type:%d code:%d msg:%s", type, nResult, pArg2));
        // Any nonzero result marks init as failed. Both flags are set before the router is told
        // the result.
        initFlag.set(nResult == 0);
        initProcessing.set(false);
        JJRouterManager.handleMessage(type, nResult, pArg2);
    }

    /**
     * 系统Log日志
     *
     * @param msg
     */
    public void logMsg(String msg) {
        LogUtils.logI(TAG, msg);
    }
}
