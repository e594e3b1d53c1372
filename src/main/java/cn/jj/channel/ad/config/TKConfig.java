/*
 * A process-wide singleton holds the ad settings shared across the integration: the splash
 * callback, its parsed JSON init parameters, a splash class name, an init flag, and a raw JSON
 * config string whose keys getMisConfigValue reads. The privacy consent flag is not kept in
 * memory. It is written and read through PrefsUtils under the key privacy_agree, so it persists
 * for the given Context. Both JSON setters catch parse failures and only log them.
 */
package cn.jj.channel.ad.config;

import ad.union.util.PrefsUtils;

import android.content.Context;
import android.text.TextUtils;

import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TKConfig {
    private static final String TAG = "TK.TKConfig";
    private static TKConfig tkConfig = null;
    private String callSplashClassName = null;
    private AtomicBoolean oaidEnable = new AtomicBoolean(false);
    private JSONObject jsonConfigJson = null;
    private String misJsonConfigs;


    private ITKSplashAdCallback splashAdCallback;
    private JSONObject splashInitParam;
    private AtomicBoolean initFlag = new AtomicBoolean(false);

    /**
     * Creates the single instance lazily. The method is synchronized so that two threads making
     * the first call at the same time cannot each build an instance.
     */
    public static synchronized TKConfig getInstance() {
        if (tkConfig == null) {
            tkConfig = new TKConfig();
        }
        return tkConfig;
    }

    public String getCallSplashClassName() {
        return callSplashClassName;
    }

    public void setCallSplashClassName(String callSplashClassName) {
        this.callSplashClassName = callSplashClassName;
    }

    public boolean getInitFlag() {
        return this.initFlag.get();
    }

    public void setInitFlag(boolean initFlag) {
        this.initFlag.set(initFlag);
    }

    /**
     * Returns an empty string, never null, when the key is missing or no config is available. For
     * example, config {"a":1} with key "a" yields "1", because optString turns the value into a
     * string.
     */
    public String getMisConfigValue(String key){
        // jsonConfigJson stays null when the config string was not valid JSON
        if(TextUtils.isEmpty(misJsonConfigs) || jsonConfigJson == null){
            return "";
        }
        return jsonConfigJson.optString(key, "");
    }

    public boolean isOaidEnable() {
        return oaidEnable.get();
    }

    public String getMisJsonConfigs() {
        return misJsonConfigs;
    }

    /**
     * The raw string is stored even when parsing fails. After a failure, getMisJsonConfigs returns
     * the new text while getMisConfigValue still reads whatever object was parsed earlier, or
     * nothing if none was.
     */
    public void setMisJsonConfigs(String misJsonConfigs) {
        try{
            jsonConfigJson = new JSONObject(misJsonConfigs);
        } catch (Exception ex){
            LogUtils.logI(TAG,"config json format error." + ex.getMessage());
        }

        this.misJsonConfigs = misJsonConfigs;
    }


    public void savePrivacyAgree(Context context) {
        PrefsUtils.setBoolean(context, "privacy_agree", true);
    }

    public boolean getPrivacyAgree(Context context) {
        // Returns false until savePrivacyAgree has run once for this app's preferences.
        return PrefsUtils.getBoolean(context, "privacy_agree",false);
    }

    public void setSplashCallBack(ITKSplashAdCallback splashAdCallback) {
        this.splashAdCallback = splashAdCallback;
    }

    public ITKSplashAdCallback getSplashCallBack() {
        return this.splashAdCallback;
    }

    /**
     * If parsing throws, the earlier value stays in place, and that value is null if nothing
     * parsed before.
     */
    public void setSplashInitParam(String param) {
        try {
            this.splashInitParam = new JSONObject(param);
        } catch (JSONException e) {
            LogUtils.logI(TAG, "splashInitParam parse error");
        }
    }

    public JSONObject getSplashInitParam() {
        return this.splashInitParam;
    }
}
