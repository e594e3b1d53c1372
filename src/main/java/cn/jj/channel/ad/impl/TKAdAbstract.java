/*
 * Bridges one ad channel's SDK to the app: it keeps the init parameters, tracks whether a rewarded
 * video is loading or playing, and passes channel events on to the caller's callbacks. Load and
 * play requests are packed into JSONObjects and posted as messages 747 and 749 to a background
 * HandlerThread. Its handler checks the upIdIsLoading and upIdIsPlaying flags before calling the
 * subclass's loadRewardImp or playRewardImp. Subclasses report results through the onVideo* and
 * tkOnInterstitial* methods, which reset those flags, prune loadedUpIdPool or
 * loadedInterstitialUpIdPool, and forward to rewardVideoAdCallback, splashAdCallback or
 * itkInterstitialAdCallback. mainHandler and channelType are only set by initInApplication, and
 * channelType decides whether play requests go through the background thread.
 */
package cn.jj.channel.ad.impl;

import ad.union.util.JsonUtils;
import tk.ids.oaid.core.bridge.AdPlatform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.channel.ad.def.TKAPIConst;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply initInSplashActivity, loadRewardImp and playRewardImp, and report SDK results
 * back through the public on* and tkOn* methods defined here.
 */
public abstract class TKAdAbstract implements AdPlatform {

    private static final String TAG = "TK_AdTKAdAbstract";
    /**
     * Raw init JSON handed to initInApplication; channelType is read from its "channel" key.
     */
    public String paramsJsonStr = "";
    public String uid;
    /**
     * This class only reads loadingUpId, in the 747 failure path; it is expected to be set by
     * subclass code.
     */
    public String loadingUpId;
    /**
     * Read by onVideoPlayError and onVideoPlayClose to pick which loadedUpIdPool entry to drop;
     * this class never assigns it.
     */
    public String playingUpId;
    public ITKSplashAdCallback splashAdCallback = null;
    private Application mApplication;
    public Handler mainHandler;
    /**
     * Stays 0 until initInApplication runs with non-empty params, becomes -1 if the "channel" key
     * is absent, and the value 201 selects direct playback and keeps pool entries after a close.
     */
    private int channelType = 0;
    /**
     * Set by the 747 handler before calling loadRewardImp and cleared by onVideoAdFailed or
     * onVideoAdSuccess, so only one load is outstanding at a time.
     */
    public AtomicBoolean upIdIsLoading = new AtomicBoolean(false); //广告是否处于加载状态
    /**
     * Set just before playRewardImp runs and cleared by onVideoPlayComplete, onVideoPlayError,
     * onVideoPlayClose, onVideoPlaySkip, onVideoPlayMiniAppStarted and onReward.
     */
    public AtomicBoolean upIdIsPlaying = new AtomicBoolean(false); //广告是否处于展示状态

    /** 已经加载完毕的upIds */
    ConcurrentHashMap<String, JSONObject> loadedUpIdPool = new ConcurrentHashMap<>();

    /**
     * Message "what" understood by mainHandler; sendMessageToUIThread is the only sender here.
     */
    public static final int MAIN_THREAD_LOOPER = 1998; //主线程 Looper

    /**
     * Written only by handleInitCallBack; loadRewardVideoAd refuses to queue loads while it is
     * false.
     */
    protected AtomicBoolean initFlag = new AtomicBoolean(false);

    /** 是否正在进行初始化,防止重复初始化 */
    protected AtomicBoolean initProcessing = new AtomicBoolean(false);

    @Override
    public void setUserId(String userId) {
        this.uid = userId;
    }

    @Override
    public void initInApplication(Application application, String initParam) {
        LogUtils.logI(TAG, "init in application is call");
        this.mApplication = application;
        this.paramsJsonStr = initParam;
        // The handler is bound to the main looper, so callbacks sent through sendMessageToUIThread
        // run on the UI thread whatever thread sent them.
        Looper looper = Looper.getMainLooper();

        // With empty init params the channel is not parsed and channelType keeps its previous
        // value, 0 on a fresh instance.
        if (!StringUtils.isEmptyString(paramsJsonStr)) {
            channelType = JSONUtils.getInt(paramsJsonStr, "channel", -1);
        }

        mainHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MAIN_THREAD_LOOPER:
                        // The cast relies on msg.obj being the JSONObject built by
                        // sendMessageToUIThread, which stores code, msg and callback under these
                        // keys.
                        JSONObject tempJo = (JSONObject) msg.obj;
                        int code = JsonUtils.getIntOrDefault(tempJo, "code", -1);
                        String msgStr = JsonUtils.getStringOrDefault(tempJo, "msg", "oaid 获取异常");
                        IGeneralCallback callback = JsonUtils.getCallbackOrDefault(tempJo, "callBack", null);
                        LogUtils.logI(TAG, String.format(Locale.US, "main looper. code:%d,msg:%s,callback:%b", code, msg, null != callback));
                        if (null != callback) {
                            // If the payload has no callback, the result is only logged and the
                            // caller hears nothing.
                            callback.onMsgResp(code, msgStr);
                        } else {
                            LogUtils.logI(TAG, "MAIN_THREAD_LOOPER found callback is null");
                        }

                        break;
                }
            }
        };
    }

    @Override
    public void getOAID(Context context, ITKAdCallback callback) {
        LogUtils.logI(TAG, "current channel not support get oaid");
        // Replies with code -1 on the main thread; before initInApplication has built mainHandler,
        // the reply is only logged and never delivered.
        sendMessageToUIThread(-1, "current channel not support get oaid", callback);
    }

    /**
     * @param code
     * @param msg
     * @param initInApplication 是在applicaiton init还是激活后的splash页init
     */
    public void handleInitCallBack(int code, String msg, boolean initInApplication) {
        // Subclasses call this when their SDK init finishes; code 0 counts as success and every
        // other code as failure.
        LogUtils.logI(TAG, String.format(Locale.US, "code:%d,msg:%s,init in application %b", code, msg, initInApplication));
        if (code == 0) {
            initFlag.set(true);
        } else {
            initFlag.set(false);
        }
        // Copies the outcome into the TKConfig singleton so code outside this class sees the same
        // init state.
        TKConfig.getInstance().setInitFlag(initFlag.get());
        // Cleared on both success and failure, so a failed init can be retried.
        initProcessing.set(false);
        // The outcome is passed on to JJRouterManager with 190 for application-time init and 191
        // for splash-time init.
        if (initInApplication) {
            JJRouterManager.handleMessage(190, code, msg);
        } else {
            JJRouterManager.handleMessage(191, code, msg);
        }
    }

    /**
     * 激活后在splash页初始化广告（需要Activity的Context）
     */
    @Override
    public abstract void initInSplashActivity(Activity activity);



    @Override
    public void playRewardVideoAd(Activity activity, String upId, String playParam) {
        // A null activity or empty upId is reported with an empty upId and nothing is queued.
        if (TextUtils.isEmpty(upId) || null == activity) {
            onVideoPlayError(TAG, "", TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
            return;
        }
        //根据upId 判断是否已经ready,control
        if (loadedUpIdPool.isEmpty() || !loadedUpIdPool.containsKey(upId)) {
            // An upId is playable only after it appears in loadedUpIdPool, which this class never
            // fills itself. Reporting through onVideoPlayError also clears upIdIsPlaying and, if
            // playingUpId is set, removes that id from the pool.
            onVideoPlayError(TAG, upId, TKAPIConst.TK_RESULT_SDK_UP_ID_LOAD_UNFINISHED, "upId is not ready:" + upId);
            return;
        }
        LogUtils.logI(TAG, String.format(Locale.US, "playRewardVideoAd is call. upId:%s", upId));
        // Every channel except 201 sends play requests to the LoadThread as 749 messages, so the
        // check-and-set of upIdIsPlaying happens on one thread in arrival order. Channel 201
        // checks the flag on the caller's thread.
        if (channelType != 201) {
            //同一时刻，只播放一个视频
            Message msg = Message.obtain();
            msg.what = 749;
            JSONObject tempJo = new JSONObject();
            JsonUtils.putObject(tempJo, "activity", activity);
            JsonUtils.putString(tempJo, "upId", upId);
            JsonUtils.putString(tempJo, "playExt", playParam);
            msg.obj = tempJo;
            getLoadThreadInstance().runMessage(msg, 0);
        } else {
            //同一时刻，只播放一个视频
            if (!upIdIsPlaying.get()) {
                // Setting the flag before playRewardImp makes a second call during playback get
                // the "up id is playing" error instead of starting another video.
                upIdIsPlaying.set(true);
                playRewardImp(activity, upId, playParam);
            } else if (null != rewardVideoAdCallback) {
                // When a video is already playing and no reward callback is registered, the
                // request is dropped without any report.
                rewardVideoAdCallback.onVideoPlayError(upId, TKAPIConst.TK_RESULT_SDK_UP_ID_IS_PLAYING, "up id is playing now");
            }
        }
    }

    @Override
    public void playInterstitialAd(Activity activity, String upId, String playParam) {
        LogUtils.logI(TAG, "current channel do not support InterstitialAd");
        // A null or empty upId is sent to the interstitial callback as "".
        tkOnInterstitialAdPlayError(TAG, !TextUtils.isEmpty(upId) ? upId : "", -1, "current channel do not support InterstitialAd", "");
    }

    /**
     * Only stores the callback that onSplashAdShow and onSplashAdDismissed use; it loads nothing.
     */
    public void loadSplashAd(ITKSplashAdCallback splashAdCallback) {
        this.splashAdCallback = splashAdCallback;
    }

    @Override
    public void loadSplashAd(Application application, String params, ITKSplashAdCallback itkAdCallback) {
        LogUtils.logI(TAG, "load splash ad is call. splashParam:" + params);
        // Params and callback are parked in TKConfig for later use; no ad request is made here.
        TKConfig.getInstance().setSplashInitParam(params);
        TKConfig.getInstance().setSplashCallBack(itkAdCallback);
    }

    @Override
    public void playSplashAd(Activity activity) {

    }

    @Override
    public void loadRewardVideoAd(Activity activity, String upIds, String loadParam, ITKRewardVideoAdCallback itkRewardVideoAdCallback) {
        // The callback is replaced on each load, so every later reward event, including events for
        // earlier loads, goes to the most recent caller.
        this.rewardVideoAdCallback = itkRewardVideoAdCallback;
        LogUtils.logI(TAG, "loadRewardVideoAd....");
        //参数验证
        //upIds = "['123','456']"
        JSONArray upIdArray = loadParamsCheck(activity, upIds);
        // loadParamsCheck has already reported the failure through onVideoAdFailed.
        if (null == upIdArray) {
            return;
        }

        // Each non-empty upId becomes its own 747 message; empty entries are skipped.
        for (int i = 0; i < upIdArray.length(); i++) {
            String upId = JsonUtils.getStringAt(upIdArray, i);
            if (TextUtils.isEmpty(upId)) {
                continue;
            }

            //验证Application 初始化
            if (!initFlag.get()) {
                // The init check runs inside the loop. For ["a","b"] with initFlag false, only "a"
                // gets onAdFailed, initInSplashActivity starts, and neither id is queued.
                onVideoAdFailed(TAG, upId, TKAPIConst.TK_RESULT_SDK_CHANNEL_UN_INIT, "渠道广告SDK unInit");
                initInSplashActivity(activity);
                return;
            }

            JSONObject tempJo = new JSONObject();
            Message msg = Message.obtain();
            JsonUtils.putObject(tempJo, "activity", activity);
            JsonUtils.putString(tempJo, "upId", upId);
            JsonUtils.putString(tempJo, "loadExt", loadParam);
            msg.what = 747;
            msg.obj = tempJo;
            // With delay 0, messages are handled in queue order by LoadHandler case 747, which
            // retries while another load is running.
            getLoadThreadInstance().runMessage(msg, 0);
        }
    }

    /**
     * 返回 合法的 json数组
     *
     * @param activity
     * @param upIds
     * @return
     */
    public JSONArray loadParamsCheck(Activity activity, String upIds) {
        LogUtils.logI(TAG, "upIds:" + upIds);
        // Rejects a null activity or a null or empty string before parsing.
        if (null == activity || TextUtils.isEmpty(upIds)) {
            onVideoAdFailed(TAG, "", TKAPIConst.TK_RESULT_PARAM_ERROR, "load param error. activity or upIds is null");
            return null;
        }
        JSONArray upIdArray = null;
        try {
            // upIds must be JSON array text such as the "['123','456']" example above; anything
            // else throws and is reported below.
            upIdArray = new JSONArray(upIds);
            //校验
            if (upIdArray.length() > 0) {
                return upIdArray;
            }
        } catch (Exception e) {

        }
        // A null array means parsing threw. So "abc" gives "upIds parse error" and "[]" gives
        // "upIds param is empty".
        onVideoAdFailed(TAG, "", TKAPIConst.TK_RESULT_PARAM_ERROR,
                null == upIdArray ? "upIds parse error"
                        : "upIds param is empty");
        return null;
    }

    //开始 广告
    public abstract void loadRewardImp(final Activity activity, final String upId, String loadExt);

    //播放广告
    public abstract void playRewardImp(final Activity activity, final String upId, String playExt);

    /**
     *
     * @param channel 广告渠道
     * @param upId 广告Id
     * @param code 广告回传code
     * @param msg  回传信息
     */
    public void onVideoAdFailed(String channel, String upId, int code, String msg) {
        // Clearing upIdIsLoading lets the next 747 retry start its load; a null or empty upId
        // reaches the callback as "".
        LogUtils.logI(channel ,String.format(Locale.US,"onVideoAdFailed is call. upId:%s,code:%d,msg:%s",upId,code,msg));
        upIdIsLoading.set(false);
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onAdFailed(TextUtils.isEmpty(upId) ? "" : upId, code, msg);
        }
    }

    public void onVideoAdSuccess(String channel, String upId,int type) {
        LogUtils.logI(channel, String.format(Locale.US, "onVideoAdSuccess is call,upId:%s,type:%d", upId,type));
        // Only releases the loading flag and reports; this method does not add upId to
        // loadedUpIdPool.
        upIdIsLoading.set(false);
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onAdSuccess(TextUtils.isEmpty(upId) ? "" : upId, type);
        }

    }

    public void onVideoCached(String channel, String upId) {
        LogUtils.logI(channel, "激励视频缓存成功");
        // Forwards only; neither flag nor pool changes when a video is cached.
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoCached(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onVideoAdClick(String channel, String upId, long duration) {
        LogUtils.logI(channel, String.format(Locale.US, "onVideoAdClick is call. upId:%s,position:%d", upId, duration));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onAdClick(TextUtils.isEmpty(upId) ? "" : upId, duration);
        }
    }

    public void onVideoAdNeedReload(String channel, String upId) {
        LogUtils.logI(channel, "激励视频需要重新加载");
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onAdNeedReload(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onVideoPlayStart(String channel, String upId) {
        LogUtils.logI(channel, String.format(Locale.US, "onVideoPlayStart is call. upId:%s", upId));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlayStart(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onVideoPlayComplete(String channel, String upId) {
        // Ends the playing state but leaves the loadedUpIdPool entry; onVideoPlayClose decides
        // whether it is removed.
        upIdIsPlaying.set(false);
        LogUtils.logI(channel, String.format(Locale.US, "onVideoPlayComplete is call. upId:%s", upId));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlayComplete(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onVideoPlayError(String channel, String upId, int code, String msg) {
        upIdIsPlaying.set(false);
        // Removes playingUpId, not the upId argument. Even when upId is "" (as in the 749
        // invalid-payload path), the playingUpId entry still goes.
        if (!TextUtils.isEmpty(playingUpId)) {
            loadedUpIdPool.remove(playingUpId);
        }
        LogUtils.logI(channel, String.format(Locale.US, "onVideoPlayError is call,upId:%s,code:%d,msg:%s", upId, code, msg));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlayError(TextUtils.isEmpty(upId) ? "" : upId, code, msg);
        }
    }

    public void onVideoPlayClose(String channel, String upId, long playTime) {
        upIdIsPlaying.set(false);
        if (!TextUtils.isEmpty(playingUpId)) {
            // For channel 201 the entry stays in loadedUpIdPool, so playRewardVideoAd accepts the
            // same upId again without a new load. Other channels need a reload first.
            if (channelType != 201) {
                loadedUpIdPool.remove(playingUpId);
            } else {
                LogUtils.logI(channel,"sigmob do not remove loaded upId");
            }
        }

        LogUtils.logI(channel, String.format(Locale.US, "onVideoPlayClose is call. upId:%s,position:%d", upId, playTime));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlayClose(TextUtils.isEmpty(upId) ? "" : upId, playTime);
        }
    }

    public void onVideoPlaySkip(String channel, String upId, long position) {
        // A skip, a mini-app start (onVideoPlayMiniAppStarted) and onReward all end the playing
        // state as well, so another play request can proceed.
        upIdIsPlaying.set(false);
        LogUtils.logI(channel, String.format(Locale.US, "onVideoPlaySkip is call. upId:%s,position:%d", upId, position));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlaySkip(TextUtils.isEmpty(upId) ? "" : upId, position);
        }
    }

    public void onVideoPlayMiniAppStarted(String channel, String upId) {
        upIdIsPlaying.set(false);
        LogUtils.logI(channel, String.format("onVideoPlayMiniAppStarted.upId:%s", upId));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onVideoPlayMiniAppStarted(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onLandingPageOpen(String channel, String upId) {
        LogUtils.logI(channel, "视频广告落地页打开");
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onLandingPageOpen(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onLandingPageClose(String channel, String upId) {
        LogUtils.logI(channel, "视频广告落地页关闭");
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onLandingPageClose(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onReward(String channel, String upId) {
        upIdIsPlaying.set(false);
        LogUtils.logI(channel, String.format("onReward is call. upId:%s", upId));
        if (null != rewardVideoAdCallback) {
            rewardVideoAdCallback.onReward(TextUtils.isEmpty(upId) ? "" : upId);
        }
    }

    public void onSplashAdShow(String channel, String upId) {
        LogUtils.logI(channel, "闪屏广告展现 msg：" + upId);
        if (null != splashAdCallback) {
            // Unlike the reward forwarders, upId is passed through without turning null into "".
            splashAdCallback.onSplashAdShow(upId);
        }
    }

    public void onSplashAdDismissed(String channel) {
        LogUtils.logI(channel, "闪屏广告消失");
        if (null != splashAdCallback) {
            // The channel string the subclass passed in is what the callback receives.
            splashAdCallback.onSplashAdDismissed(channel);
        }
    }

    /**
     * 涉及到获取参数
     */
    @Override
    public void checkInterstitialAds(Activity activity) {
        // Builds [{"upId":...}] from each stored value's "upId" field rather than the map key. An
        // entry {"upId":"x"} yields [{"upId":"x"}], and an empty pool yields "[]". It runs on the
        // caller's thread.
        JSONArray tempArray = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : loadedInterstitialUpIdPool.entrySet()) {
            String upId = entry.getKey();
            JSONObject extJo = entry.getValue();
            JSONObject tempJo = new JSONObject();
            JsonUtils.putString(tempJo, "upId", JsonUtils.getStringOrDefault(extJo, "upId", ""));
            JsonUtils.addToArray(tempArray, tempJo);
            System.out.println(upId + " = " + extJo.toString());
        }
        readyInterstitialAds(TAG, tempArray.toString());
    }

    /**
     * 涉及到获取参数
     */
    @Override
    public void checkRewardVideoAds(Context context) {
        // Sent through the LoadThread queue, so loads and plays already queued with no delay are
        // handled before the ready list is built. Loads re-queued with a 2 s delay are not.
        Message msg = Message.obtain();
        msg.what = 748;
        getLoadThreadInstance().runMessage(msg, 0);
    }

    /**
     * 向主线程发消息
     *
     * @param code
     * @param msg
     * @param callBack
     */
    public void sendMessageToUIThread(int code, String msg, ITKAdCallback callBack) {
        // mainHandler is null until initInApplication runs; without it the message is dropped and
        // only logged.
        if (null != mainHandler) {
            Message message = mainHandler.obtainMessage();
            message.what = MAIN_THREAD_LOOPER;
            JSONObject tempJO = new JSONObject();
            JsonUtils.putInt(tempJO, "code", code);
            JsonUtils.putString(tempJO, "msg", msg);
            // The callback travels inside the JSON under "callBack", the key the main handler
            // reads back.
            JsonUtils.putCallback(tempJO, "callBack", callBack);
            message.obj = tempJO;
            mainHandler.sendMessage(message);
        } else {
            LogUtils.logI(TAG, "mainHandler is null");
        }
    }

    public int convertAdInitFailCode(int oriErrorCode) {
        // Uses the same mapping as the load and play converters, with "init" as the log label.
        return convertAdCore(oriErrorCode, "init");
    }

    /**
     * Maps channel codes to non-positive values: positive codes are negated, 0 becomes -100, and
     * negative codes pass through. For example 5 becomes -5, 0 becomes -100 and -3 stays -3.
     */
    public int convertAdLoadFailCode(int oriErrorCode) {
        LogUtils.logI(TAG, "channel ad load error code origin code:" + oriErrorCode);
        int code = oriErrorCode;
        if (oriErrorCode > 0) {
            code = -oriErrorCode;
        } else if (oriErrorCode == 0) {
            code = -100;
        }
        LogUtils.logI(TAG, "channel ad load error code convert code:" + code);
        return code;
    }

    /**
     * Same mapping as convertAdLoadFailCode, logged as a play error.
     */
    public int convertAdPlayFailCode(int oriErrorCode) {
        LogUtils.logI(TAG, "channel ad play error code origin code:" + oriErrorCode);
        int code = oriErrorCode;
        if (oriErrorCode > 0) {
            code = -oriErrorCode;
        } else if (oriErrorCode == 0) {
            code = -100;
        }
        LogUtils.logI(TAG, "channel ad play error code convert code:" + code);
        return code;
    }

    /**
     * Owns one background HandlerThread named "LoadThread"; the instance shared by this object is
     * the one kept in loadThread by getLoadThreadInstance.
     */
    public class LoadThread {
        public LoadHandler loadHandler = null;

        public LoadThread() {
            HandlerThread handlerThread = new HandlerThread("LoadThread");
            handlerThread.start();
            // HandlerThread.getLooper waits until the started thread has created its looper, so
            // loadHandler is usable as soon as the constructor returns.
            loadHandler = new LoadHandler(handlerThread.getLooper());
        }

        /**
         * 节流操作
         *
         * @param message
         * @param delay
         */
        public void runMessage(Message message, long delay) {
            // All three entry points go through the synchronized doMethod, so calls from different
            // threads reach the handler one at a time.
            doMethod("runMessage", message, delay);
        }

        public void postRunnable(Runnable runnable, long delay) {
            doMethod("postRunnable", runnable, delay);
        }

        public void removeRunnable(Runnable runnable) {
            doMethod("removeRunnable", runnable);
        }

        public void start() {
            loadThread = new LoadThread();
        }

        /**
         * Arguments are read by position and cast. The delay must arrive as a boxed Long, which
         * the long parameters of runMessage and postRunnable guarantee.
         */
        public synchronized void doMethod(String methodName, Object... args) {
            switch (methodName) {
                case "runMessage":
                    if (null == loadHandler) {
                        start();
                    }
                    Message message = (Message) args[0];
                    long delay = (long) args[1];
                    loadHandler.sendMessageDelayed(message, delay);
                    break;
                case "postRunnable":
                    if (null == loadHandler) {
                        start();
                    }
                    Runnable runnable = (Runnable) args[0];
                    long delay2 = (long) args[1];
                    // Removing earlier copies first throttles repeated posts. If the same runnable
                    // is posted twice 100 ms apart with a 500 ms delay, it runs once, 500 ms after
                    // the second post.
                    loadHandler.removeCallbacks(runnable);
                    loadHandler.postDelayed(runnable, delay2);
                    break;
                case "removeRunnable":
                    if (null == loadHandler) {
                        start();
                    }
                    runnable = (Runnable) args[0];
                    loadHandler.removeCallbacks(runnable);
                    break;
            }

        }

        /**
         * Runs on the LoadThread looper, so the flag checks in handleMessage never run at the same
         * time as each other.
         */
        public class LoadHandler extends Handler {
            public LoadHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(@NonNull final Message msg) {
                switch (msg.what) {
                    // Takes a weakly consistent snapshot of loadedUpIdPool, reporting each entry's
                    // stored "upId" with rewardSceneType 0, for example
                    // [{"upId":"123","rewardSceneType":0}].
                    case 748:
                        // 返回已加载完毕的激励视频 upId 列表
                        JSONArray tempArray = new JSONArray();
                        for (Map.Entry<String, JSONObject> entry : loadedUpIdPool.entrySet()) {
                            String upId = entry.getKey();
                            JSONObject extJo = entry.getValue();
                            JSONObject tempJo = new JSONObject();
                            JsonUtils.putString(tempJo, "upId", JsonUtils.getStringOrDefault(extJo, "upId", ""));
                            JsonUtils.putInt(tempJo, "rewardSceneType", 0);
                            JsonUtils.addToArray(tempArray, tempJo);
                        }
                        readyRewardVideoAds(TAG, tempArray.toString());
                        break;
                    case 747:
                        // 加载激励视频，正在加载时延后重试
                        JSONObject loadTempJo = (JSONObject) msg.obj;
                        String loadUpId = JsonUtils.getStringOrDefault(loadTempJo, "upId", "");
                        Object loadActivity = JsonUtils.getObject(loadTempJo, "activity");
                        String loadExt = JsonUtils.getStringOrDefault(loadTempJo, "loadExt", "");
                        LogUtils.logI(TAG, String.format(Locale.US,
                                "loadUpId:%s,loadActivity == null: %b",
                                loadUpId, null == loadActivity));
                        // While a load is running, the same payload is re-queued 2000 ms later.
                        // With two upIds queued, the first starts loading and the second retries
                        // every 2 s until onVideoAdFailed or onVideoAdSuccess clears the flag.
                        if (upIdIsLoading.get()) {
                            Message loadMsg = Message.obtain();
                            loadMsg.what = msg.what;
                            loadMsg.obj = loadTempJo;
                            getLoadThreadInstance().runMessage(loadMsg, 2 * 1000);
                        } else {
                            // The flag is set before loadRewardImp, so retries queued meanwhile
                            // keep waiting instead of starting a parallel load.
                            upIdIsLoading.set(true);
                            if (null != loadActivity && !TextUtils.isEmpty(loadUpId)) {
                                loadRewardImp((Activity) loadActivity, loadUpId, loadExt);
                            } else {
                                // The failure is reported against the loadingUpId field, not the
                                // upId read from the payload.
                                onVideoAdFailed(TAG, loadingUpId, TKAPIConst.TK_RESULT_SDK_LOAD_PARAM_IN_VALID, "loading upId but found upId is empty or activity is null");
                                upIdIsLoading.set(false);
                            }
                        }
                        break;
                    case 749:
                        // 播放激励视频，同一时刻只播放一个
                        if (!upIdIsPlaying.get()) {
                            upIdIsPlaying.set(true);
                            JSONObject tempJo = (JSONObject) msg.obj;
                            Object activity = JsonUtils.getObject(tempJo, "activity");
                            String playUpId = JsonUtils.getStringOrDefault(tempJo, "upId", "");
                            String playExt = JsonUtils.getStringOrDefault(tempJo, "playExt", "");
                            if (null != activity && !TextUtils.isEmpty(playUpId)) {
                                playRewardImp((Activity) activity, playUpId, playExt);
                            } else {
                                // An invalid payload is reported with an empty upId, and
                                // onVideoPlayError clears the flag that was just set above.
                                onVideoPlayError(TAG, "", TKAPIConst.TK_RESULT_SDK_PLAY_PARAM_IN_VALID, "playing upId but found upId is empty or activity is null");
                            }
                        } else if (null != rewardVideoAdCallback) {
                            JSONObject tempJo = (JSONObject) msg.obj;
                            String tempUpId = JsonUtils.getStringOrDefault(tempJo, "upId", "");
                            // Code 103 means a video is already playing; the request is dropped,
                            // not retried, and the playing video keeps its flag and pool entry.
                            rewardVideoAdCallback.onVideoPlayError(tempUpId, TKAPIConst.TK_RESULT_SDK_UP_ID_IS_PLAYING, "up id is playing now");
                        }
                        break;
                    default:
                        // Unknown message codes are only logged.
                        LogUtils.logI(TAG, "msg:" + msg.what);
                        break;
                }
            }
        }
    }

    public void onAdLoadFailed() {

    }

    public boolean isLandscape(Activity activity) {
        // Compares the current resource configuration with ORIENTATION_LANDSCAPE, so portrait and
        // undefined orientations both return false.
        return getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation; //获取屏幕方向
    }

    public LoadThread getLoadThreadInstance() {
        // Created on first use and reused afterwards, so all queued loads, plays and checks share
        // one background looper.
        if (null == loadThread) {
            loadThread = new LoadThread();
        }
        return loadThread;
    }

    /**
     * Shared mapping for converted codes: positive codes are negated, 0 becomes -100 and negatives
     * are kept; msg only labels the log lines.
     */
    private int convertAdCore(int oriErrorCode, String msg) {
        LogUtils.logI(TAG, String.format(Locale.US, "channel ad %s error code origin code: %d", msg, oriErrorCode));
        int code = oriErrorCode;
        if (oriErrorCode > 0) {
            code = -oriErrorCode;
        } else if (oriErrorCode == 0) {
            code = -100;
        }
        LogUtils.logI(TAG, String.format(Locale.US, "channel ad %s error code origin code: %d", msg, code));
        return code;
    }

    public LoadThread loadThread = null;
    /**
     * Set by loadRewardVideoAd; each reward forwarder checks it for null, so events arriving
     * before any load are only logged.
     */
    public ITKRewardVideoAdCallback rewardVideoAdCallback = null;
    /**
     * Set by loadInterstitialAd and used by every tkOnInterstitial* forwarder.
     */
    public ITKInterstitialAdCallback itkInterstitialAdCallback;
    String loadingInterstitialUpId;
    String playingInterstitialUpId;
    /** 已经加载完毕的触发下发事件upIds */
    ConcurrentHashMap<String, JSONObject> loadedInterstitialUpIdPool = new ConcurrentHashMap<>();

    @Override
    public void loadInterstitialAd(Activity activity, String upId, String loadParam, ITKInterstitialAdCallback itkInterstitialAdCallback) {
        // The callback is stored before the error is raised so this same caller receives the "not
        // supported" load error.
        this.itkInterstitialAdCallback = itkInterstitialAdCallback;
        LogUtils.logI(TAG, "current channel do not support InterstitialAd");
        tkOnInterstitialAdLoadError(TAG, !TextUtils.isEmpty(upId) ? upId : "", -1, "current channel do not support InterstitialAd", "");
    }

    public void tkOnInterstitialAdLoadSuccess(String tag, String upId, String msg) {
        LogUtils.logI(tag, "tkOnInterstitialAdLoadSuccess...");
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdLoadSuccess(TextUtils.isEmpty(upId) ? "" : upId, msg);
        }
    }

    public void tkOnInterstitialAdLoadError(String tag, String upId, int code, String msg, String ext) {
        LogUtils.logI(tag, "tkOnInterstitialAdLoadError...");
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdLoadError(TextUtils.isEmpty(upId) ? "" : upId, code, msg, ext);
        }
    }

    public void tkOnInterstitialAdPlayStart(String tag, String upId, String msg) {
        LogUtils.logI(tag, "tkOnInterstitialAdPlayStart...");
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdPlayStart(TextUtils.isEmpty(upId) ? "" : upId, msg);
        }
    }

    public void tkOnInterstitialAdPlayError(String tag, String upId, int code, String msg, String ext) {
        LogUtils.logI(tag, "tkOnInterstitialAdPlayError...");
        if (!TextUtils.isEmpty(upId)) {
            // A failed play drops the upId from loadedInterstitialUpIdPool, so
            // checkInterstitialAds no longer lists it.
            loadedInterstitialUpIdPool.remove(upId);
        }
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdPlayError(TextUtils.isEmpty(upId) ? "" : upId, code, msg, ext);
        }
    }

    public void tkOnInterstitialAdPlayEnd(String tag, String upId, String msg) {
        LogUtils.logI(tag, "tkOnInterstitialAdPlayEnd...");
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdPlayEnd(TextUtils.isEmpty(upId) ? "" : upId, msg);
        }
    }

    public void tkOnInterstitialAdClosed(String tag, String upId, String msg) {
        LogUtils.logI(tag, "tkOnInterstitialAdClosed...");
        if (!TextUtils.isEmpty(upId)) {
            // A closed interstitial is likewise removed from the pool and has to be loaded again
            // before it is reported ready.
            loadedInterstitialUpIdPool.remove(upId);
        }
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdClosed(TextUtils.isEmpty(upId) ? "" : upId, msg);
        }

    }

    public void tkOnInterstitialAdClicked(String tag, String upId, String msg) {
        LogUtils.logI(tag, "tkOnInterstitialAdClicked...");
        if (null != itkInterstitialAdCallback) {
            itkInterstitialAdCallback.onInterstitialAdClicked(TextUtils.isEmpty(upId) ? "" : upId, msg);
        }
    }

    public void readyInterstitialAds(String tag, String upIdArray) {
        LogUtils.logI(tag, "checkInterstitialAds...");
        if (null != itkInterstitialAdCallback) {
            // Receives the JSON array text built by checkInterstitialAds.
            itkInterstitialAdCallback.readyInterstitialAds(upIdArray);
        }
    }

    public void readyRewardVideoAds(String tag, String upIdArray) {

        // Without a reward callback the ready list is discarded before it is even logged.
        if (null == rewardVideoAdCallback) {
            return;
        }
        LogUtils.logI(tag, "upIdItems:" + upIdArray);
        rewardVideoAdCallback.readyRewardVideoAds(upIdArray);
    }
}
