// Stand-in base for the ad platforms whose vendor SDK adapters this project doesn't hold (TKAdHuawei ...
// TKAdJinli): init succeeds, a load marks that position ready in TKAdAbstract's pool, and a play reports
// start, reward and close for it, all through TKAdAbstract's own queue and callbacks.
package cn.jj.channel.ad.impl;

import android.app.Activity;
import android.app.Application;

import ad.union.util.JsonUtils;
import cn.jj.channel.ad.config.TKConfig;

import org.json.JSONObject;

public abstract class TKAdStandIn extends TKAdAbstract {
    private final String tag = "TK_" + getClass().getSimpleName();

    @Override
    public void initInApplication(Application application, String initParam) {
        super.initInApplication(application, initParam);
        if (TKConfig.getInstance().getPrivacyAgree(application)) {
            handleInitCallBack(0, "init success", true);
        }
    }

    @Override
    public void initInSplashActivity(Activity activity) {
        handleInitCallBack(0, "init success", false);
    }

    @Override
    public void loadRewardImp(Activity activity, String upId, String loadExt) {
        loadingUpId = upId;
        JSONObject ad = new JSONObject();
        JsonUtils.putString(ad, "upId", upId);
        loadedUpIdPool.put(upId, ad);
        onVideoAdSuccess(tag, upId, 0);
    }

    @Override
    public void playRewardImp(Activity activity, String upId, String playExt) {
        playingUpId = upId;
        onVideoPlayStart(tag, upId);
        onReward(tag, upId);
        onVideoPlayClose(tag, upId, 0L);
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
