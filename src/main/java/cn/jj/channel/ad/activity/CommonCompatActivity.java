/*
 * Runs the common part of a splash-ad screen. It reads launch settings from TKConfig, passes ad
 * lifecycle events to the callback registered there, and hands off once to the game's launcher
 * activity. initParam must run first, because it fills the orientation, launcher class, upId,
 * slogan drawable and the Handler that later steps use. Events that end the splash (dismiss, load
 * failure, skip, mini-app start, time over) call toGame, which reports a dismissal and posts
 * jumpRunnable. toGameRightNow makes the same jump at once, without that report, and the shared
 * canJump flag lets the launch and finish() happen at most once.
 */
package cn.jj.channel.ad.activity;

import ad.union.util.ConfigUtils;
import ad.union.sdk.core.util.AppUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.jj.channel.ad.R;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ResourceUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonCompatActivity extends AppCompatActivity {
    /**
     * Not assigned in this class, so an extending class must set it before initParam, which passes
     * it to ConfigUtils.loadInitParams. The jump also uses it to start the launcher.
     */
    protected Activity activity;
    private final static String TAG = "TK_CommonActivity";
    protected ViewGroup rootView;
    protected int rootLayoutID;
    /**
     * Starts true; the first jump sets it false, so later posted runnables or direct calls do
     * nothing. Extending code can set it back to true to force the jump through.
     */
    protected AtomicBoolean canJump = new AtomicBoolean(true);
    protected Handler mHandler;
    protected int checkTime = 0;
    protected String upId;
    protected int sloganNameId;
    protected String appName;
    protected String launcherActivity;
    protected String splash_slogan_name;
    protected int splash_game_orientation;
    /**
     * IMMERSIVE_STICKY lets a swipe show the bars for a moment, after which they hide again
     * without these flags being reapplied.
     */
    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void transparentStatusBar(Window window) {
        // 全透明实现
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // ORs in the current visibility so flags already set, such as those from
        // hideNavigationBar, stay in effect.
        option |= window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void initParam(){
        LogUtils.logI(TAG, "onCreate.." );
        // Params are loaded only when the JSON config is null or empty, so that the getters below
        // have data to read.
        if (TextUtils.isEmpty(TKConfig.getInstance().getMisJsonConfigs())){
            LogUtils.logI(TAG, "TKConfig get json config is empty");
            ConfigUtils.loadInitParams(activity);
        }
        // A value of "1" under key "landscape" selects portrait; "0" or any other string selects
        // landscape.
        boolean portrait = TKConfig.getInstance().getMisConfigValue("landscape").equals("1");
        splash_game_orientation = portrait ? ActivityInfo
.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (splash_game_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Tries the camelCase key first and falls back to the snake_case key when the first is
        // empty.
        launcherActivity = TKConfig.getInstance().getMisConfigValue("launcherActivity");
        if (TextUtils.isEmpty(launcherActivity)){
            launcherActivity = TKConfig.getInstance().getMisConfigValue("launcher_activity");
        }
        // Defaults to an empty string; an empty upId is treated downstream as no splash ad
        // configured.
        upId = TKConfig.getInstance().getSplashInitParam().optString("upId","");
        splash_slogan_name = TKConfig.getInstance().getSplashInitParam().optString("splashSloganName","");
        sloganNameId = ResourceUtils.getDrawable(this,splash_slogan_name);
        appName = AppUtils.getAppName(this);
        // Bound to the looper of the thread calling initParam, which is the UI thread when called
        // from onCreate, so the posted jump runs there.
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logI(TAG, "onDestroy" );
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logI(TAG, "onPause" );
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.logI(TAG, "onRestart" );
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logI(TAG, "onResume" );
    }

    public void onSplashADLoaded(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashADLoaded,upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdLoaded(upId);
        }
    }

    public void onSplashADShow(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashADShow,upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdShow(upId);
        }
    }

    public void onSplashAdClicked(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdClicked, upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdClicked(upId);
        }
    }

    /**
     * No callback call here, because toGame already sends onSplashAdDismissed; adding one would
     * report the dismissal twice.
     */
    public void onSplashAdDismissed(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdDismissed, upId:%s",upId) );
        toGame();
    }

    /**
     * For example, a failure with code 40001 sends onSplashAdLoadFailed(upId, 40001, msg) and then
     * onSplashAdDismissed(upId) via toGame, before the jump.
     */
    public void onSplashAdLoadFailed(String upId, int errorCode, String msg){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdLoadFailed, upId:%s,code:%d,msg:%s",upId,errorCode,msg) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdLoadFailed(upId, errorCode, msg);
        }
        toGame();
    }

    /**
     * Only notifies and does not call toGame, so the caller must jump itself, for instance with
     * toGameRightNow.
     */
    public void onSplashAdLoadFailedOnCreate(String upId, int errorCode, String msg){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdLoadFailed, upId:%s,code:%d,msg:%s",upId,errorCode,msg) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdLoadFailed(upId, errorCode, msg);
        }
    }

    public void onSplashAdSkip(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdSkip, upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdSkip(upId);
        }
        toGame();
    }

    public void onSplashAdStartMiniApp(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdStartMiniApp, upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdStartMiniApp(upId);
        }
        toGame();
    }

    public void onSplashAdTimeOver(String upId){
        LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdTimeOver, upId:%s",upId) );
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdTimeOver(upId);
        }
        toGame();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logI(TAG, "onStart" );
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logI(TAG, "onStop" );
    }

    /**
     * Runs on mHandler. Checking and clearing canJump here makes repeated toGame calls launch and
     * finish only once.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (canJump.get()){
                LogUtils.logI(TAG,"actual to game");
                canJump.set(false);
                // The launcher is started unless the class that called the splash is itself the
                // launcher activity; in that case finishing this screen is enough to return to it.
                if (TextUtils.isEmpty(TKConfig.getInstance().getCallSplashClassName()) || !TKConfig.getInstance().getCallSplashClassName().equals(launcherActivity)){
                    LogUtils.logI(TAG,"actual do launch");
                    ConfigUtils.launchLauncher(activity,launcherActivity,true);
                }

                // overridePendingTransition must follow finish() directly so that the fade
                // animations replace the default exit transition.
                finish();
                overridePendingTransition(R.anim.tk_ad_fade_in, R.anim.tk_ad_fade_out);
            }
        }
    };

    /**
     * Creates the Handler lazily if toGame runs before initParam. The dismissed callback fires on
     * every call, even after canJump is false; only the posted jump is guarded.
     */
    public void toGame(){
        LogUtils.logI(TAG, "toGame is call." );
        if (mHandler == null){
            LogUtils.logI(TAG, "mHandler is null" );
            mHandler = new Handler();
        }
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdDismissed(upId);
            LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdDismissed, upId:%s",upId) );
        }
        mHandler.post(jumpRunnable);
    }

    /**
     * The dismissed callback fires at once, while the jump waits delayTime milliseconds; for
     * example, 1500 posts jumpRunnable to run 1.5 s later.
     */
    public void toGame(long delayTime){
        LogUtils.logI(TAG, "toGame is call. delayTime:"+delayTime );
        if (mHandler == null){
            LogUtils.logI(TAG, "mHandler is null" );
            mHandler = new Handler();
        }
        ITKSplashAdCallback splashCallBack = TKConfig.getInstance().getSplashCallBack();
        if(splashCallBack != null){
            splashCallBack.onSplashAdDismissed(upId);
            LogUtils.logI(TAG, String.format(Locale.US,"onSplashAdDismissed, upId:%s",upId) );
        }
        mHandler.postDelayed(jumpRunnable,delayTime);
    }

    /**
     * Runs the jump synchronously without the Handler and without the dismissed callback. The
     * parameter is used only to start the launcher, while finish() closes this activity.
     */
    public void toGameRightNow(Activity activity){
        if (canJump.get()){
            LogUtils.logI(TAG,"actual to game");
            canJump.set(false);
            if (TextUtils.isEmpty(TKConfig.getInstance().getCallSplashClassName()) || !TKConfig.getInstance().getCallSplashClassName().equals(launcherActivity)){
                LogUtils.logI(TAG,"actual do launch");
                ConfigUtils.launchLauncher(activity,launcherActivity,true);
            }

            finish();
            overridePendingTransition(R.anim.tk_ad_fade_in, R.anim.tk_ad_fade_out);
        }
    }
}
