package cn.jj.aggregationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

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
 */
public class TKAggregationSDK {
    private static final String TAG = "TK_AggregationSDK";
    private static TKAggregationSDK instance;

    private final Context context;
    private final ChannelManager channelManager;

    private TKAggregationSDK(Context context) {
        this.context = context;
        this.channelManager = ChannelManager.getInstance(context);
    }

    public static synchronized TKAggregationSDK getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TKAggregationSDK(app != null ? app : context);
        }
        return instance;
    }

    private IChannelApi channel() {
        return channelManager.getChannel();
    }

    /**
     * Registers callback on type; false (after answering 1 there) when there is no channel.
     */
    private boolean register(int type, ITKChannelCallback callback) {
        JJRouterManager.addCallback(type, callback, true);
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
        Object[] entry = CHANNEL_TABLE.get(channelManager.getChannelType());
        if (entry == null) {
            return null;
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("channelName", entry[0]);
        info.put("channelId", ((TKChannelTypeEnum) entry[1]).getValue());
        return info;
    }

    /**
     * "testMode" in the init params: 1 for the test environment, 0 otherwise.
     */
    public int isTestMode(Context context) {
        return JSONUtils.getInt(channelManager.getParams(), "testMode", 0);
    }

    public boolean isYYBChannel(Context context) {
        int type = channelManager.getChannelType();
        return type == 7 || type == 151;
    }

    public void setOAID(String oaid) {
        JJCoreManager.getInstance(context).setOAID(oaid);
    }

    public boolean isSupport(TKChannelSupportTypeEnum type) {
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
            channel().getGoodsListJson(JSONUtils.getInt(channelManager.getParams(), "marketId", 0));
        }
    }

    /**
     * The result comes on 56; a request the core refuses is answered on 124.
     */
    public void getGoodsListV2(String goodsExtInfo, ITKChannelCallback callback) {
        JJRouterManager.addCallback(56, callback, true);
        if (register(124, callback)) {
            channel().getGoodsListV2(goodsExtInfo);
        }
    }

    public void doPay(Activity activity, String payInfo, ITKChannelCallback callback, int payType) {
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
        if (register(129, callback)) {
            channel().exit(activity);
        }
    }

    /**
     * Channel config number → {name, type}, as in AdManager.getChannelInfo.
     */
    private static final HashMap<Integer, Object[]> CHANNEL_TABLE = new HashMap<>();

    private static void put(String name, TKChannelTypeEnum type, int... numbers) {
        for (int number : numbers) {
            CHANNEL_TABLE.put(number, new Object[]{name, type});
        }
    }

    static {
        put("huawei", TKChannelTypeEnum.CHANNEL_HUAWEI, 3);
        put("mi", TKChannelTypeEnum.CHANNEL_XIAOMI, 4, 131);
        put("samsung", TKChannelTypeEnum.CHANNEL_SAMSUNG, 12);
        put("tmgp", TKChannelTypeEnum.CHANNEL_YYB, 7);
        put("qihoo", TKChannelTypeEnum.CHANNEL_360, 15);
        put("oppo", TKChannelTypeEnum.CHANNEL_OPPO, 101, 150);
        put("vivo", TKChannelTypeEnum.CHANNEL_VIVO, 102, 130);
        put("jinli", TKChannelTypeEnum.CHANNEL_JINLI, 106);
        put("meizu", TKChannelTypeEnum.CHANNEL_MEIZU, 108);
        put("aligames", TKChannelTypeEnum.CHANNEL_ALI, 109);
        put("nubia", TKChannelTypeEnum.CHANNEL_NUBIA, 116);
        put("xyx", TKChannelTypeEnum.CHANNEL_233, 135);
        put("douyuzb", TKChannelTypeEnum.CHANNEL_DOUYUZB, 136);
        put("bytegame", TKChannelTypeEnum.CHANNEL_TOUTIAO, 138);
        put("douyinzb", TKChannelTypeEnum.CHANNEL_DOUYINZB, 142);
        put("heisha", TKChannelTypeEnum.CHANNEL_HEISHA, 147);
        put("honor", TKChannelTypeEnum.CHANNEL_HONOR, 153);
        put("sigmob", TKChannelTypeEnum.CHANNEL_SIGMOB, 201);
        put("sogou", TKChannelTypeEnum.CHANNEL_SOGOU, 113);
        put("m4399", TKChannelTypeEnum.CHANNEL_4399, 114);
        put("duoku", TKChannelTypeEnum.CHANNEL_BAIDUDK, 110);
        put("lenovo", TKChannelTypeEnum.CHANNEL_LENOVO, 111);
        put("mumu", TKChannelTypeEnum.CHANNEL_MUMU, 121);
        put("huluxia", TKChannelTypeEnum.CHANNEL_HULUXIA, 122);
        put("hudie", TKChannelTypeEnum.CHANNEL_BAIDUHD, 123);
        put("smartisan", TKChannelTypeEnum.CHANNEL_SMARTISAN, 124);
        put("zhuoyi", TKChannelTypeEnum.CHANNEL_ZHUOYI, 125);
        put("ludashi", TKChannelTypeEnum.CHANNEL_LUDASHI, 126);
        put("yinlian", TKChannelTypeEnum.CHANNEL_YINLIAN, 127);
        put("gamedog", TKChannelTypeEnum.CHANNEL_GAMEDOG, 128);
        put("bilibili", TKChannelTypeEnum.CHANNEL_BILIBILI, 129);
        put("ziyun", TKChannelTypeEnum.CHANNEL_ZIYUN, 132);
        put("douyu", TKChannelTypeEnum.CHANNEL_DOUYU, 133);
        put("kuaishou", TKChannelTypeEnum.CHANNEL_KUAISHOU, 149);
        put("tmgp", TKChannelTypeEnum.CHANNEL_YYBSPA, 151);
        put("huya", TKChannelTypeEnum.CHANNEL_HUYA, 152);
    }
}
