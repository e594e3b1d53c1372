/*
 * Base activity for splash ad screens. initParam loads orientation, launcher class, ad slot and
 * slogan settings from TKConfig and sets up a Handler, and the ad-event methods forward each event
 * to the registered ITKSplashAdCallback, if any. Events that end the splash route into toGame,
 * which reports a dismissal and posts a runnable that launches the launcher activity and finishes
 * with a fade. The canJump flag, shared by jumpRunnable and toGameRightNow, lets only the first of
 * them launch. initParam is expected to run first, since the jump paths read upId and
 * launcherActivity.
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

import cn.jj.channel.ad.R;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ResourceUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonActivity extends Activity {

    private static final String TAG = "TK_CommonActivity";

    protected Activity activity;
    protected String launcherActivity;
    /**
     * Holds an ActivityInfo constant, not the raw config value: SCREEN_ORIENTATION_PORTRAIT is 1
     * and SCREEN_ORIENTATION_LANDSCAPE is 0.
     */
    protected int splash_game_orientation;    //竖屏1   横屏0
    protected String upId;
    protected String splash_slogan_name;
    protected int sloganNameId;
    protected int rootLayoutID;
    protected ViewGroup rootView;
    /**
     * True until the first guarded jump. jumpRunnable and toGameRightNow test and clear it, and
     * jumpRunnableRightNow clears it without testing.
     */
    protected AtomicBoolean canJump = new AtomicBoolean(true);
    protected String appName;
    protected int checkTime = 0;
    protected Handler mHandler;
    /**
     * Set true in onResume and false in onPause, so it reports whether the activity is in the
     * foreground.
     */
    protected AtomicBoolean activityActive = new AtomicBoolean(false);

    // 隐藏NavigationBar
    public void hideNavigationBar() {
        // Hides the navigation and status bars in immersive-sticky mode, so a swipe reveals them
        // only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_VISIBLE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void initParam() {
        LogUtils.logI(TAG, "onCreate..");
        // Loads init params through ConfigUtils only when TKConfig has no JSON config yet, so the
        // reads below have values to read.
        if (TextUtils.isEmpty(TKConfig.getInstance().getMisJsonConfigs())) {
            LogUtils.logI(TAG, "TKConfig get json config is empty");
            ConfigUtils.loadInitParams(activity);
        }


        String splash_orientation = TKConfig.getInstance().getMisConfigValue("landscape");
        // Only the string "1" selects portrait; "0" or any other value selects landscape.
        splash_game_orientation = splash_orientation.equals("1") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        if (splash_game_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        launcherActivity = TKConfig.getInstance().getMisConfigValue("launcherActivity");
        // Falls back to the snake_case key when the camelCase key yields an empty or null value.
        if (TextUtils.isEmpty(launcherActivity)) {
            launcherActivity = TKConfig.getInstance().getMisConfigValue("launcher_activity");
        }

        upId = TKConfig.getInstance().getSplashInitParam().optString("upId", "");
        splash_slogan_name = TKConfig.getInstance().getSplashInitParam().optString("splashSloganName", "");
        sloganNameId = ResourceUtils.getDrawable(this, splash_slogan_name);

        appName = AppUtils.getAppName(this);

        // The no-argument Handler binds to the looper of the thread running initParam. toGame and
        // onSplashAdDismissedRightNow create one lazily if initParam has not run.
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logI(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        activityActive.set(false);
        super.onPause();
        LogUtils.logI(TAG, "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.logI(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        activityActive.set(true);
        super.onResume();
        LogUtils.logI(TAG, "onResume");
    }

    /**
     * Only reports the load to the callback. The splash stays up until a dismissal, skip, timeout
     * or failure event calls toGame.
     */
    public void onSplashADLoaded(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashADLoaded,upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdLoaded(upId);
        }
    }

    public void onSplashADShow(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashADShow,upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdShow(upId);
        }
    }

    public void onSplashAdClicked(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdClicked, upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdClicked(upId);
        }
    }

    public void onSplashAdDismissed(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdDismissed, upId:%s", upId));
        // Does not call the callback itself; toGame reports the dismissal.
        toGame(); // 关闭splash页面
    }

    /**
     * Unlike toGame, this posts jumpRunnableRightNow, which launches even after an earlier jump
     * has cleared canJump.
     */
    public void onSplashAdDismissedRightNow(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdDismissedRightNow, upId:%s", upId));
        LogUtils.logI(TAG, "toGame is call.");
        if (null == mHandler) {
            LogUtils.logI(TAG, "mHandler is null");
            mHandler = new Handler();
        }

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdDismissed(upId);
            LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdDismissedRightNow, upId:%s", upId));
        }

        mHandler.post(jumpRunnableRightNow);
    }

    public void onSplashAdLoadFailed(String upId, int code, String msg) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdLoadFailed, upId:%s,code:%d,msg:%s", upId, code, msg));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdLoadFailed(upId, code, msg);
        }
        // Reports the failure, then toGame reports a dismissal as well, so the callback sees both
        // events for one failed load.
        toGame();
    }

    /**
     * Makes the same report as onSplashAdLoadFailed but does not leave the splash, leaving the
     * caller to decide when to jump.
     */
    public void onSplashAdLoadFailedOnCreate(String upId, int code, String msg) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdLoadFailed, upId:%s,code:%d,msg:%s", upId, code, msg));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdLoadFailed(upId, code, msg);
        }
    }

    public void onSplashAdSkip(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdSkip, upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdSkip(upId);
        }

        toGame(); // 关闭splash页面
    }

    public void onSplashAdStartMiniApp(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdStartMiniApp, upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdStartMiniApp(upId);
        }

        toGame(); // 关闭splash页面
    }

    public void onSplashAdTimeOver(String upId) {
        LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdTimeOver, upId:%s", upId));

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdTimeOver(upId);
        }

        toGame(); // 关闭splash页面
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logI(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logI(TAG, "onStop");
    }


    /**
     * Reports a dismissal on every call, even after a jump has already happened, because canJump
     * is checked only when the posted runnable runs.
     */
    public void toGame() {
        LogUtils.logI(TAG, "toGame is call.");
        if (null == mHandler) {
            LogUtils.logI(TAG, "mHandler is null");
            mHandler = new Handler();
        }

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdDismissed(upId);
            LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdDismissed, upId:%s", upId));
        }

        // Posting defers the jump to a later message on the handler's thread, after the current
        // callback has returned.
        mHandler.post(jumpRunnable);
    }

    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            //判断是否已执行跳转
            if (canJump.get()) {
                //执行跳转并标记为已跳转
                LogUtils.logI(TAG, "actual to game");
                canJump.set(false);

                // Launches only when no caller class name is set or when it differs from
                // launcherActivity; when the two match, the splash only finishes.
                if (TextUtils.isEmpty(TKConfig.getInstance().getCallSplashClassName())
                        || !TKConfig.getInstance().getCallSplashClassName().equals(launcherActivity)) {
                    LogUtils.logI(TAG, "actual do launch");
                    ConfigUtils.launchLauncher(activity, launcherActivity, true);
                }
                finish();
                // Must follow finish() to replace the default exit animation with the fade pair.
                overridePendingTransition(R.anim.tk_ad_fade_in, R.anim.tk_ad_fade_out);
            }
        }
    };

    /**
     * Reports the dismissal at once but delays the jump. For example, toGame(1000) calls
     * onSplashAdDismissed now and runs jumpRunnable about 1000 ms later; if another toGame posts
     * it sooner, canJump makes the later run do nothing.
     */
    public void toGame(long delayTime) {
        LogUtils.logI(TAG, "toGame is call. delayTime:" + delayTime);
        if (null == mHandler) {
            LogUtils.logI(TAG, "mHandler is null");
            mHandler = new Handler();
        }

        ITKSplashAdCallback callback = TKConfig.getInstance().getSplashCallBack();
        if (callback != null) {
            callback.onSplashAdDismissed(upId);
            LogUtils.logI(TAG, String.format(Locale.US, "onSplashAdDismissed, upId:%s", upId));
        }

        mHandler.postDelayed(jumpRunnable, delayTime);
    }

    Runnable jumpRunnableRightNow = new Runnable() {
        @Override
        public void run() {
            //直接执行跳转
            LogUtils.logI(TAG, "actual to game");
            // Clears canJump without checking it, so any queued jumpRunnable posts become no-ops.
            // This runnable itself still runs each time it is posted.
            canJump.set(false);

            if (TextUtils.isEmpty(TKConfig.getInstance().getCallSplashClassName())
                    || !TKConfig.getInstance().getCallSplashClassName().equals(launcherActivity)) {
                LogUtils.logI(TAG, "actual do launch");
                // Starts the launcher from the application context through launchActivity, whereas
                // the guarded paths use launchLauncher with an activity.
                ConfigUtils.launchActivity(activity.getApplicationContext(), launcherActivity, true);
            }
            finish();
            LogUtils.logI(TAG, "finish...");
            overridePendingTransition(R.anim.tk_ad_fade_in, R.anim.tk_ad_fade_out);
        }
    };

    /**
     * Runs the guarded jump synchronously on the calling thread, launching from the given activity
     * instead of the field. It shares canJump with jumpRunnable, so only one of the two launches.
     */
    public void toGameRightNow(Activity activity) {
        //判断是否已执行跳转
        if (canJump.get()) {
            //执行跳转并标记为已跳转
            LogUtils.logI(TAG, "actual to game");
            canJump.set(false);

            if (TextUtils.isEmpty(TKConfig.getInstance().getCallSplashClassName())
                    || !TKConfig.getInstance().getCallSplashClassName().equals(launcherActivity)) {
                LogUtils.logI(TAG, "actual do launch");
                ConfigUtils.launchLauncher(activity, launcherActivity, true);
            }
            finish();
            overridePendingTransition(R.anim.tk_ad_fade_in, R.anim.tk_ad_fade_out);
        }
    }

    // 透明状态栏
    public void transparentStatusBar(Window window) {
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE and LAYOUT_FULLSCREEN let content draw behind the now transparent status
        // bar. The existing visibility flags are ORed in so that earlier settings, such as hidden
        // navigation, are kept.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        option |= window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
