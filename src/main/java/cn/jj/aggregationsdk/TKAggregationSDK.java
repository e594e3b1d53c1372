/*
 * Forwards the game's channel requests (login, pay, goods, real name, exit and others) and its
 * activity lifecycle events to the channel that ChannelManager holds. Each request first registers
 * its callback on a fixed router type through register; when no channel exists, the call is
 * skipped. Lifecycle methods simply do nothing without a channel, while onNewIntent,
 * onActivityResult and onRequestPermissionsResult go to ChannelManager itself. One instance is
 * kept per process, bound to the application context.
 */
package cn.jj.aggregationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import ad.channel.manager.AdManager;
import cn.jj.channel.ad.def.TKChannelTypeEnum;
import cn.jj.channel.callback.ITKChannelCallback;
import cn.jj.channel.def.TKChannelSupportTypeEnum;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.HashMap;

import unnamed.ChannelManager;
import unnamed.IChannelApi;
import unnamed.JJCoreManager;

/**
 * The channel side's entry: each request registers the caller's callback on its router type, then
 * calls the channel that ChannelManager holds. With no channel the callback gets code 1 at once.
 * The callbacks stay registered until a newer request of the same type replaces them, so what a
 * channel reports later (a late payment, a logout from the SDK's own UI) reaches the game.
 */
public class TKAggregationSDK {
    private static final String TAG = "TK_AggregationSDK";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static TKAggregationSDK instance;

    private final Context context;
    private final ChannelManager channelManager;

    /**
     * ChannelManager is fetched once here, but channel() asks it again on every call instead of
     * caching the channel.
     */
    private TKAggregationSDK(Context context) {
        this.context = context;
        this.channelManager = ChannelManager.getInstance(context);
    }

    public static synchronized TKAggregationSDK getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold an activity; the
            // given context is used only if getApplicationContext returns null. Later calls ignore
            // their context argument.
            Context app = context.getApplicationContext();
            instance = new TKAggregationSDK(app != null ? app : context);
        }
        return instance;
    }

    private IChannelApi channel() {
        return channelManager.getChannel();
    }

    /**
     * Registers callback on type, lasting; false (after answering 1 there) when there is no channel.
     */
    private boolean register(int type, ITKChannelCallback callback) {
        // Registering before the null check lets the "no channel" answer reach this callback;
        // oneShot false keeps it for later messages of the type. A null callback clears the type's
        // slot, so the code 1 message is then dropped.
        JJRouterManager.addCallback(type, callback, false);
        if (channel() == null) {
            LogUtils.logI(TAG, "no channel for type " + type);
            JJRouterManager.handleMessage(type, 1, "no channel");
            return false;
        }
        return true;
    }

    /**
     * {"channelId": TKChannelTypeEnum value, "channelName": name}; null for an unknown channel.
     */
    public HashMap<String, Object> getChannelType() {
        HashMap<String, Object> info = AdManager.getChannelInfo(channelManager.getChannelType());
        // An empty map from AdManager means the channel type is unknown; otherwise channelId
        // arrives as a TKChannelTypeEnum and is replaced by its int value, and any other type
        // there throws ClassCastException.
        if (info.isEmpty()) {
            return null;
        }
        info.put("channelId", ((TKChannelTypeEnum) info.get("channelId")).getValue());
        return info;
    }

    /**
     * "testMode" in the init params: 1 for the test environment, 0 otherwise.
     */
    public int isTestMode(Context context) {
        // The context argument is unused. optInt also reads numeric strings, so {"testMode":"1"}
        // gives 1, and a missing key or unparsable params give 0.
        return JSONUtils.getInt(channelManager.getParams(), "testMode", 0);
    }

    public boolean isYYBChannel(Context context) {
        // True only for channel types 7 and 151; the context argument is unused.
        int type = channelManager.getChannelType();
        return type == 7 || type == 151;
    }

    public void setOAID(String oaid) {
        JJCoreManager.getInstance(context).setOAID(oaid);
    }

    public boolean isSupport(TKChannelSupportTypeEnum type) {
        // False when there is no channel; channel() is looked up twice.
        return channel() != null && channel().isSupport(type);
    }

    public void disableQueryAccountCalmState() {
        JJCoreManager.getInstance(context).setQueryAccountCalmState(false);
    }

    public void attachBaseContext(Application application) {
        if (channel() != null) {
            channel().attachBaseContext(application);
        }
    }

    public void initInApplication(Application application, ITKChannelCallback callback) {
        // The result comes on type 120; the channel receives the init params ChannelManager holds.
        if (register(120, callback)) {
            channel().initInApplication(application, channelManager.getParams());
        }
    }

    public void onTerminate() {
        if (channel() != null) {
            channel().onTerminate();
        }
    }

    public void initInActivity(Activity activity, int appId, ITKChannelCallback callback) {
        // appId is only logged; the channel's splash-activity init runs, and its result comes on
        // type 121.
        LogUtils.logI(TAG, "initInActivity appId:" + appId);
        if (register(121, callback)) {
            channel().initInSplashActivity(activity);
        }
    }

    public void onCreate(Activity activity) {
        if (channel() != null) {
            channel().onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        if (channel() != null) {
            channel().onResume(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (channel() != null) {
            channel().onRestart(activity);
        }
    }

    public void onStart(Activity activity) {
        if (channel() != null) {
            channel().onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (channel() != null) {
            channel().onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (channel() != null) {
            channel().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (channel() != null) {
            channel().onDestroy(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        channelManager.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channelManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channelManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * A lasting listener on 122, for login-state events that arrive outside a login request.
     */
    public void setLoginCallback(ITKChannelCallback callback) {
        // Sends nothing and skips the channel check; since the router keeps one callback per type,
        // a later channelLogin replaces this listener on 122.
        JJRouterManager.addCallback(122, callback, false);
    }

    public void channelLogin(Activity activity, int loginType, ITKChannelCallback callback) {
        if (register(122, callback)) {
            channel().channelLogin(activity, loginType);
        }
    }

    public void getOIDRequestToken(ITKChannelCallback callback) {
        if (register(20, callback)) {
            channel().getOIDRequestToken();
        }
    }

    public void uploadUserInfo(String userInfo, ITKChannelCallback callback) {
        if (register(126, callback)) {
            channel().uploadUserInfo(userInfo);
        }
    }

    public void logout(Activity activity, ITKChannelCallback callback) {
        if (register(128, callback)) {
            channel().logout(activity);
        }
    }

    /**
     * The goods of the market named by "marketId" in the init params.
     */
    public void getGoodsList(ITKChannelCallback callback) {
        if (register(124, callback)) {
            // marketId defaults to 0 when the params lack it or do not parse.
            channel().getGoodsListJson(JSONUtils.getInt(channelManager.getParams(), "marketId", 0));
        }
    }

    /**
     * The result, or the core's refusal, comes on 56.
     */
    public void getGoodsListV2(String goodsExtInfo, ITKChannelCallback callback) {
        if (register(56, callback)) {
            channel().getGoodsListV2(goodsExtInfo);
        }
    }

    public void doPay(Activity activity, String payInfo, ITKChannelCallback callback, int payType) {
        // payType is passed through unchanged. The result comes on 125 and stays routed to this
        // callback until a newer doPay replaces it.
        if (register(125, callback)) {
            channel().doPay(activity, payInfo, payType);
        }
    }

    public void getRealNameInfo(Activity activity, ITKChannelCallback callback) {
        if (register(130, callback)) {
            channel().getRealNameInfo(activity);
        }
    }

    public void authRealName(Activity activity, ITKChannelCallback callback) {
        if (register(132, callback)) {
            channel().authRealName(activity);
        }
    }

    public void getGameOnlineTime(Activity activity, ITKChannelCallback callback) {
        if (register(133, callback)) {
            channel().getGameOnlineTime(activity);
        }
    }

    public void exit(Activity activity, ITKChannelCallback callback) {
        // The result comes on 129.
        if (register(129, callback)) {
            channel().exit(activity);
        }
    }
}
