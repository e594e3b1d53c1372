/*
 * Shows a splash screen for about two seconds, then hands off to the game's launcher activity. It
 * reads the launcher class name and the orientation from cached JSON init params and picks a
 * landscape or portrait layout by name. It then posts a delayed jump that launches the launcher
 * and finishes. Later lifecycle events (new intents, activity results, permission results,
 * configuration changes) are forwarded to the ChannelManager singleton.
 */
package cn.jj.channel.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelManager;
import ad.union.util.ConfigUtils;

public class KUAISHOUWelcomeActivity extends CommonActivity {
    public String activityTag = "TK.KUAISHOUWelcomeActivity";
    public String launcherActivity = "";
    public boolean isLandscape = true;
    public Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs after the parent's reflective dealData call. An instance that is not the
        // root of its task finishes here without reading config or scheduling the jump, so a
        // second launch into an existing task does not replay the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        try {
            JSONObject initParams = new JSONObject(ConfigUtils.cachedParams);
            launcherActivity = initParams.optString("launcherActivity", "");
            LogUtils.logI(activityTag, "launcherActivity name:" + launcherActivity);
            // A missing or zero landscape value means landscape; any other number, such as 1,
            // selects portrait.
            isLandscape = initParams.optInt("landscape", 0) == 0;

        } catch (JSONException e) {
            // If the params cannot be parsed, launcherActivity stays "" and isLandscape keeps its
            // default of true.
            e.printStackTrace();
        }

        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(ResourceUtils.getLayout(this, "kuaishou_welcome_layout_land"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(ResourceUtils.getLayout(this, "kuaishou_welcome_layout_orientation"));
        }

        handler = new Handler();
        // After 2000 ms, launches launcherActivity, which stays empty if the params lacked it,
        // then finishes this splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.launchActivity(KUAISHOUWelcomeActivity.this, launcherActivity, true);
                finish();
            }
        }, 2000);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelManager.getInstance(this).onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelManager.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelManager.getInstance(this).onConfigurationChanged(this, newConfig);
    }

}
