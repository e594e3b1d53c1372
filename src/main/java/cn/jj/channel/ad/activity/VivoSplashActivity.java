/*
 * Shows a vivo unified splash ad before handing off to the game. onCreate reads the params, shows
 * the orientation-specific layout with the slogan image, then either jumps at once with a reported
 * failure (no privacy consent or empty upId) or posts loadMain. loadMain polls TKConfig's init
 * flag before requesting the ad. Listener events are routed to the inherited splash handlers, and
 * when the ad is ready its view replaces the screen content.
 */
package cn.jj.channel.ad.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jj.channel.ad.R;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.channel.ad.def.TKAPIConst;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ResourceUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Locale;

public class VivoSplashActivity extends CommonActivity {
    private final static String TAG = "TK_VivoSplashActivity";

    private UnifiedVivoSplashAd vivoSplashAd;

    /**
     * Builds the request from the configured upId and a fixed fetch timeout, with the ad
     * orientation matching the one chosen in initParam.
     */
    private AdParams initVivoParams(){
        AdParams.Builder builder = new AdParams.Builder(upId);
        builder.setFetchTimeout(TKAPIConst.AD_FETCH_TIME_OUT);
        // 1: 竖屏开屏，2: 横屏开屏
        if (splash_game_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            builder.setSplashOrientation(1);
        } else {
            builder.setSplashOrientation(2);
        }
        return builder.build();
    }

    /**
     * Keeps the ad object in a field so it stays referenced while the request and its callbacks
     * are pending.
     */
    private void loadAd(){
        AdParams adParams = initVivoParams();
        vivoSplashAd = new UnifiedVivoSplashAd(this,splashAdListener,adParams);
        vivoSplashAd.loadAd();
    }

    /**
     * Polls until the SDK reports initialised, retrying every 400 ms. checkTime counts the retries
     * and is not reset here.
     */
    Runnable loadMain = new Runnable() {
        @Override
        public void run() {
            if (TKConfig.getInstance().getInitFlag()){
                LogUtils.logI(TAG, "start loadAd, init flag:"+TKConfig.getInstance().getInitFlag());
                loadAd();
            } else {
                // Counts: runs at about 0, 400, 800, 1200, 1600 and 2000 ms. If the flag is still
                // false on the sixth run, checkTime is 5 and the code falls through to toGame.
                if (checkTime < 5){
                    checkTime++;
                    LogUtils.logI(TAG, String.format(Locale.US,"vivo check time:%d,initFlag:%b",checkTime,TKConfig.getInstance().getInitFlag()));
                    mHandler.postDelayed(loadMain, 400);
                }else {
                    toGame();
                }
            }
        }
    };

    UnifiedVivoSplashAdListener splashAdListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdTimeOver() {
            onSplashAdDismissed(upId);
        }

        @Override
        public void onAdShow() {
            onSplashADShow(upId);
        }

        @Override
        public void onAdSkip() {
            onSplashAdSkip(upId);
        }

        @Override
        public void onAdClick() {
            onSplashAdClicked(upId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            // A null error object is reported with code 1 and a fixed message, so the failure
            // handler still gets a code and text.
            if(vivoAdError == null){
                onSplashAdLoadFailed(upId, 1, "onAdFailed. but vivoAdError is null");
            } else {
                int errorCode = vivoAdError.getCode();
                String msg = vivoAdError.getMsg();
                onSplashAdLoadFailed(upId, errorCode, msg);
            }
        }

        @Override
        public void onAdReady(View view) {
            if (view == null){
                // 开屏view为空，跳过开屏广告
                onSplashAdLoadFailed(upId, 1, "onAdReady. but adview is null");
            } else {
                // 数据加载成功 加载view
                onSplashADLoaded(upId);
                // rootView was inflated detached in onCreate and is not the view on screen.
                // Clearing it and making it full size turns it into a container for the ad alone.
                rootView.removeAllViews();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(params);
                view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.addView(view);
                // Replaces the layout shown in onCreate with rootView, so that the ad view becomes
                // the whole screen.
                setContentView(rootView);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initParam();

        // Picks the layout by name to match the orientation fixed in initParam.
        if (splash_game_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            rootLayoutID = ResourceUtils.getLayout(this, "tk_ad_portrait_splash_view");
        } else {
            rootLayoutID = ResourceUtils.getLayout(this, "tk_ad_landscape_splash_view");
        }

        // Inflated with no parent, this copy is separate from the one setContentView shows next.
        // The slogan image is therefore looked up in the displayed copy, not in rootView.
        rootView = (ViewGroup)getLayoutInflater().inflate(rootLayoutID, null);
        hideNavigationBar();
        setContentView(rootLayoutID);
        ImageView imageView = findViewById(R.id.tk_splash_ad_background_image_view);
        if (imageView == null) {
            LogUtils.logI(TAG, "imageView is null");
        } else {
            imageView.setImageResource(sloganNameId);
        }

        LogUtils.logI(TAG,"agree privacy:"+TKConfig.getInstance().getPrivacyAgree(this));
        if (!TKConfig.getInstance().getPrivacyAgree(activity)){
            // 没有同意隐私政策
            canJump.set(true);
            onSplashAdLoadFailedOnCreate(upId, 1, "privacy is not agree");
            toGameRightNow(activity);

        } else {
            // Empty means no splash ad is configured. The failure is reported with
            // TK_RESULT_PARAM_ERROR before leaving at once.
            if (TextUtils.isEmpty(upId)){
                // 没有开启开屏广告，直接进入游戏
                canJump.set(true);
                onSplashAdLoadFailedOnCreate(upId, TKAPIConst.TK_RESULT_PARAM_ERROR, "upId is empty");
                toGameRightNow(activity);
            } else {
                // 加载广告
                mHandler.post(loadMain);
            }
        }
    }

}
