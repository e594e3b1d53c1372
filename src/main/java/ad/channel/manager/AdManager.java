/*
 * Reads ad settings from an app asset at construction, picks an ad platform implementation from
 * the channel number in them, and keeps it, wrapped by ProxyHandler, as adProxy. The ad,
 * permission, lifecycle and user-id methods pass straight through to adProxy when it exists and
 * otherwise do nothing or only log, so the constructor must find a valid config before any of them
 * has an effect. The two init methods first register the caller's callback with JJRouterManager
 * under a fixed id. If there is no proxy, they then send a message to that same id at once, so the
 * caller still gets an answer. A static table maps channel numbers to a name and a
 * TKChannelTypeEnum id, separately from which numbers have a platform class.
 */
package ad.channel.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import tk.ids.oaid.core.bridge.AdPlatform;
import ad.union.proxy.ProxyHandler;
import ad.union.util.ConfigUtils;
import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.channel.ad.def.TKChannelTypeEnum;
import cn.jj.channel.ad.impl.TKAd233;
import cn.jj.channel.ad.impl.TKAdAli;
import cn.jj.channel.ad.impl.TKAdDouyinzb;
import cn.jj.channel.ad.impl.TKAdHonor;
import cn.jj.channel.ad.impl.TKAdHuawei;
import cn.jj.channel.ad.impl.TKAdJinli;
import cn.jj.channel.ad.impl.TKAdKupai;
import cn.jj.channel.ad.impl.TKAdMeizu;
import cn.jj.channel.ad.impl.TKAdOppo;
import cn.jj.channel.ad.impl.TKAdSigmob;
import cn.jj.channel.ad.impl.TKAdVivo;
import cn.jj.channel.ad.impl.TKAdXiaomi;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Works from the single config string read in the constructor; later methods re-parse that string
 * but never read the asset again.
 */
public class AdManager {

    /**
     * Log tag used by every log call in this class.
     */
    public String TAG = "TK_AdManagerImpl";

    /**
     * -1 means no channel was read, either because the config was empty or because it had no
     * usable "channel" key.
     */
    public int channelType = -1;
    /**
     * Extra ad data taken from the config; stays empty when the config is missing or has neither
     * key.
     */
    public String adExtraData = "";
    /**
     * Raw config text from the asset; getChannelInfo() parses it again, so it must stay unchanged
     * after construction.
     */
    public String jsonConfigs = "";
    /**
     * Left null when the constructor returns early, and every forwarding method checks for that.
     */
    public AdPlatform adProxy;

    /**
     * Steps run in order: read the config, publish it to TKConfig, extract the extra data and the
     * channel, then build the proxy. An empty config or a missing channel stops the sequence
     * before adProxy is assigned.
     */
    public AdManager(Context context) {

        if (StringUtils.isEmptyString("")) {
            // Reads the "initparam_" entries of the init-ad.properties asset through ConfigUtils
            // into the config string that the JSON lookups below parse.
            jsonConfigs = ConfigUtils.readAssetParams(context, "init-ad.properties", "initparam_");
        }
        // Set before the emptiness check, so TKConfig receives the string even when it is empty
        // and initialisation stops.
        TKConfig.getInstance().setMisJsonConfigs(jsonConfigs);
        if (StringUtils.isEmptyString(jsonConfigs)) {
            LogUtils.logI(TAG, "未能读取到初始化参数！");
            return;
        }

        LogUtils.logI(TAG, "jsonConfigs:" + jsonConfigs);

        // Two key spellings are accepted: "adExtraData" is tried first, and "ad_extra_data" is
        // used only when that gives an empty value.
        adExtraData = JSONUtils.getString(jsonConfigs, "adExtraData", "");
        if (TextUtils.isEmpty(adExtraData)) {
            adExtraData = JSONUtils.getString(jsonConfigs, "ad_extra_data", "");
        }
        LogUtils.logI(TAG, "adExtraData:" + adExtraData);

        // -1 is both the lookup default and the failure marker, so a config without "channel"
        // stops here. For example, {"channel":4} goes on and builds TKAdXiaomi.
        channelType = JSONUtils.getInt(jsonConfigs, "channel", -1);
        if (channelType == -1) {
            LogUtils.logI(TAG, "channelType不正确");
            return;
        }
        LogUtils.logI(TAG, "channelType:" + channelType);

        // The instance from createAdProxy is handed to ProxyHandler.bind, and the AdPlatform it
        // returns becomes the object every later call goes through.
        adProxy = new ProxyHandler().bind(createAdProxy(channelType));
    }

    public void checkRewardVideoAds(Activity activity) {
        LogUtils.logI(TAG, "checkRewardVideoAds....");
        if (adProxy != null) {
            adProxy.checkRewardVideoAds(activity);
        }
    }

    public void playSplashAd(Activity activity) {
        if (adProxy != null) {
            adProxy.playSplashAd(activity);
        } else {
            LogUtils.logI(TAG, "adProxy is null");
        }
    }

    public void onDestroy(Activity activity) {

        if (adProxy != null) {
            adProxy.onDestroy(activity);
        }
    }

    /**
     * A null callback returns before anything is registered, so the proxy is not initialised
     * either. The registration with replace flag true comes first so that the direct handleMessage
     * below reaches this callback.
     */
    public void initInApplication(Application application, ITKAdCallback callback) {

        if (callback == null) {
            return;
        }
        JJRouterManager.addCallback(190, callback, true);

        if (adProxy != null) {
            // Passes the whole config string on, so the platform class reads its own keys from the
            // same settings.
            adProxy.initInApplication(application, jsonConfigs);
        } else {
            // With no proxy, posts code 1 to router id 190 at once so the registered callback is
            // answered instead of waiting for an init that will never run.
            JJRouterManager.handleMessage(190, 1, "");
        }
    }

    //------------------激励视频广告--------------------------
    public void playRewardVideoAd(final Activity activity, final String sceneId, String pushParam) {
        LogUtils.logI(TAG, String.format(Locale.US, "playRewardVideoAd upId:%s,ext:%s", sceneId, pushParam));
        if (adProxy != null) {
            adProxy.playRewardVideoAd(activity, sceneId, pushParam);
        }
    }

    /**
     * Re-parses "channel" from the stored config and writes it back into channelType before the
     * lookup. With an empty config, the current field value is used, which is -1 unless set
     * elsewhere.
     */
    public HashMap<String, Object> getChannelInfo() {
        if (!StringUtils.isEmptyString(jsonConfigs)) {
            channelType = JSONUtils.getInt(jsonConfigs, "channel", -1);
        }
        return getChannelInfo(channelType);
    }

    /**
     * The name and type of a channel number; an empty map for one the table doesn't name.
     */
    public static HashMap<String, Object> getChannelInfo(int channelType) {
        // Filled by at most one case; numbers with no case return this map empty rather than null.
        HashMap<String, Object> channelInfo = new HashMap<>();

        switch (channelType) {
            case 3:
                channelInfo.put("channelName", "huawei");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_HUAWEI);
                break;
            // Two channel numbers share one entry here, as 102 and 130 do for vivo.
            case 4:
            case 131:
                channelInfo.put("channelName", "mi");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_XIAOMI);
                break;
            case 12:
                channelInfo.put("channelName", "samsung");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_SAMSUNG);
                break;
            case 7:
                channelInfo.put("channelName", "tmgp");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_YYB);
                break;
            case 15:
                channelInfo.put("channelName", "qihoo");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_360);
                break;
            case 101:
                channelInfo.put("channelName", "oppo");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_OPPO);
                break;
            case 102:
            case 130:
                channelInfo.put("channelName", "vivo");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_VIVO);
                break;
            case 106:
                channelInfo.put("channelName", "jinli");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_JINLI);
                break;
            case 108:
                channelInfo.put("channelName", "meizu");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_MEIZU);
                break;
            case 109:
                channelInfo.put("channelName", "aligames");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_ALI);
                break;
            case 116:
                channelInfo.put("channelName", "nubia");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_NUBIA);
                break;
            case 135:
                channelInfo.put("channelName", "xyx");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_233);
                break;
            case 136:
                channelInfo.put("channelName", "douyuzb");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_DOUYUZB);
                break;
            case 138:
                channelInfo.put("channelName", "bytegame");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_TOUTIAO);
                break;
            case 142:
                channelInfo.put("channelName", "douyinzb");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_DOUYINZB);
                break;
            case 147:
                channelInfo.put("channelName", "heisha");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_HEISHA);
                break;
            case 153:
                channelInfo.put("channelName", "honor");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_HONOR);
                break;
            case 201:
                channelInfo.put("channelName", "sigmob");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_SIGMOB);
                break;
            case 113:
                channelInfo.put("channelName", "sogou");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_SOGOU);
                break;
            case 114:
                channelInfo.put("channelName", "m4399");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_4399);
                break;
            case 110:
                channelInfo.put("channelName", "duoku");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_BAIDUDK);
                break;
            case 111:
                channelInfo.put("channelName", "lenovo");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_LENOVO);
                break;
            case 121:
                channelInfo.put("channelName", "mumu");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_MUMU);
                break;
            case 122:
                channelInfo.put("channelName", "huluxia");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_HULUXIA);
                break;
            case 123:
                channelInfo.put("channelName", "hudie");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_BAIDUHD);
                break;
            case 124:
                channelInfo.put("channelName", "smartisan");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_SMARTISAN);
                break;
            case 125:
                channelInfo.put("channelName", "zhuoyi");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_ZHUOYI);
                break;
            case 126:
                channelInfo.put("channelName", "ludashi");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_LUDASHI);
                break;
            case 127:
                channelInfo.put("channelName", "yinlian");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_YINLIAN);
                break;
            case 128:
                channelInfo.put("channelName", "gamedog");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_GAMEDOG);
                break;
            case 129:
                channelInfo.put("channelName", "bilibili");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_BILIBILI);
                break;
            case 132:
                channelInfo.put("channelName", "ziyun");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_ZIYUN);
                break;
            case 133:
                channelInfo.put("channelName", "douyu");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_DOUYU);
                break;
            case 149:
                channelInfo.put("channelName", "kuaishou");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_KUAISHOU);
                break;
            // Gives the same name and id as case 101, so both numbers report as the oppo channel.
            case 150:
                channelInfo.put("channelName", "oppo");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_OPPO);
                break;
            case 151:
                channelInfo.put("channelName", "tmgp");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_YYBSPA);
                break;
            case 152:
                channelInfo.put("channelName", "huya");
                channelInfo.put("channelId", TKChannelTypeEnum.CHANNEL_HUYA);
                break;
            default:
                break;
        }

        return channelInfo;
    }

    // Picks the ad platform implementation for the given channel type
    public final AdPlatform createAdProxy(int channelID) {
        switch (channelID) {
            case 3:
                return new TKAdHuawei();
            case 4:
            case 131:
                return new TKAdXiaomi();
            case 108:
                return new TKAdMeizu();
            case 109:
                return new TKAdAli();
            case 201:
                return new TKAdSigmob();
            case 135:
                return new TKAd233();
            case 142:
                return new TKAdDouyinzb();
            case 153:
                return new TKAdHonor();
            case 157:
                return new TKAdKupai();
            case 101:
                return new TKAdOppo();
            case 102:
                return new TKAdVivo();
            case 106:
                return new TKAdJinli();
            default:
                return null;
        }
    }

    public String getAdExtraData() {
        return adExtraData;
    }

    /**
     * Follows the same pattern as initInApplication, but with router id 191. The privacy flag is
     * saved through TKConfig only after the proxy has been told to initialise, and only when a
     * proxy exists.
     */
    public void initInSplashActivity(Activity activity, ITKAdCallback callback) {
        if (callback == null) {
            return;
        }
        JJRouterManager.addCallback(191, callback, true);

        if (adProxy != null) {
            adProxy.initInSplashActivity(activity);
            TKConfig.getInstance().savePrivacyAgree(activity.getApplication());
        } else {
            JJRouterManager.handleMessage(191, 1, "");
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (adProxy != null) {
            adProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * A null callback returns silently. With no proxy, the callback is never called, so the caller
     * gets no reply.
     */
    public void loadRewardVideoAd(Activity activity, String sceneId, String pushParam, ITKRewardVideoAdCallback callback) {

        if (callback == null) {
            return;
        }
        LogUtils.logI(TAG, "loadRewardVideoAd upIds:" + sceneId);
        if (adProxy != null) {
            adProxy.loadRewardVideoAd(activity, sceneId, pushParam, callback);
        }
    }

    public void loadSplashAd(Application application, String sceneId, ITKSplashAdCallback callback) {
        if (adProxy != null) {
            adProxy.loadSplashAd(application, sceneId, callback);
        }
    }

    public void getOAID(Context context, ITKAdCallback callback) {
        if (adProxy != null) {
            adProxy.getOAID(context, callback);
        } else {
            LogUtils.logI(TAG, "adProxy is null");
        }
    }

    /**
     * Unlike loadRewardVideoAd, this does not check the callback for null and passes it to the
     * proxy as it is.
     */
    public void loadInterstitialAd(Activity activity, String interstitialId, String pushParam, ITKInterstitialAdCallback callback) {
        if (adProxy != null) {
            adProxy.loadInterstitialAd(activity, interstitialId, pushParam, callback);
        } else {
            LogUtils.logI(TAG, "loadInterstitialAd but adProxy is null");
        }
    }

    public void playInterstitialAd(Activity activity, String interstitialId, String pushParam) {
        if (adProxy != null) {
            adProxy.playInterstitialAd(activity, interstitialId, pushParam);
        } else {
            LogUtils.logI(TAG, "playInterstitialAd but adProxy is null");
        }
    }

    /**
     * Sets the user id on the proxy only when the proxy exists; without a proxy the id is not
     * stored anywhere in this class.
     */
    public void setUserId(String userId) {
        if (adProxy != null) {
            adProxy.setUserId(userId);
        } else {
            LogUtils.logI(TAG, "playInterstitialAd but adProxy is null");
        }
    }

    public void checkInterstitialAds(Activity activity) {
        if (adProxy != null) {
            adProxy.checkInterstitialAds(activity);
        } else {
            LogUtils.logI(TAG, "checkInterstitialAds but adProxy is null");
        }
    }
}
