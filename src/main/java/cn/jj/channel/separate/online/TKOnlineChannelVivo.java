/*
 * Changes the splash-time setup of TKOnlineChannelVivoAD for the vivo union SDK. It saves privacy
 * consent, initialises the SDK, and registers the missed-order and account callbacks at most once
 * per needRegister flag. It then drives login from those account events through the inherited
 * checkJJLogin and handleLoginFlag.
 */
package cn.jj.channel.separate.online;

import android.app.Activity;
import android.text.TextUtils;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.LogUtils;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import ad.union.util.ConfigPrefs;
import cn.jj.channel.ad.config.TKConfig;

public class TKOnlineChannelVivo extends TKOnlineChannelVivoAD {

    @Override
    public void initInSplashActivity(Activity activity) {
        LogUtils.logI(TAG, "TKOnlineChannelVv initInSplashActivity");

        TKConfig.getInstance().savePrivacyAgree(activity.getApplication());

        initSDK(activity.getApplicationContext());

        // Clearing the flag before registering means later splash starts skip registration. This
        // avoids registering the handlers a second time.
        if (needRegister.get()) {
            LogUtils.logI(TAG, "init in splash activity,start register");
            needRegister.set(false);
            // 补单回调
            VivoUnionSDK.registerMissOrderEventHandler(activity, mMissOrderEventHandler);

            // 登录回调
            VivoUnionSDK.registerAccountCallback(activity, vivoAccountCallBack);
        }

        int errCode = 0;
        String errMsg = "";
        // Init success, message 121 with code 0, is reported without checking what initSDK did.
        JJRouterManager.handleMessage(121, errCode, errMsg);
    }

    public VivoAccountCallback vivoAccountCallBack = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String openID, String authToken) {
            // vivoOpenID is stored first, because both the missed-order query and checkJJLogin
            // below read it.
            vivoOpenID = openID;

            uploadMsgToServer("onVivoAccountLogin", "tk_channel_login",
                    "onVivoAccountLogin userName:" + userName + ",openID:" + openID + " ,authToken:" + authToken, 0);
            // User info saved in preferences is sent again after each login, but only when an
            // activity is held and the saved text is not empty.
            if (activity != null) {
                LogUtils.logI(TAG, "start upload user info");
                String userInfo = ConfigPrefs.getConfigString(activity, "cn.jj.channel.upload.user.info", "");
                if(!TextUtils.isEmpty(userInfo)){
                    uploadUserInfo(userInfo);
                }
            }

            VivoUnionSDK.queryMissOrderResult(vivoOpenID);
            checkJJLogin(authToken, vivoOpenID, 0, "");
        }

        @Override
        public void onVivoAccountLoginCancel() {
            // A cancelled login becomes code 102 and an SDK logout becomes code 101, both on
            // message 122 through handleLoginFlag.
            handleLoginFlag(122, 102, "user login cancel");
        }

        @Override
        public void onVivoAccountLogout(int stateCode) {
            handleLoginFlag(122, 101, "need relogin");
        }
    };

}
