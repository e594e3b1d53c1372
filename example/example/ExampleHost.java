/*
 * Drives the whole start-up under Robolectric. After the application's onCreate, it resolves the
 * manifest's launcher activity, runs it through setup, lets six seconds of main-looper time pass
 * and follows the activity it started. On that activity it calls initInActivity, then loads and
 * plays the "rv-1" rewarded video. The looper idles between steps so that posted work and
 * callbacks are delivered; results are printed, not asserted.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jj.agregationadsdk.TKAggregationAdSDK;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;

/**
 * The shortest host, run under Robolectric: Android starts ExampleApp, then the launcher activity from
 * the manifest (the vivo splash), which hands over to the game; the game plays one rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains whatever the application's onCreate posted to the main looper before any activity
        // starts.
        idle(Duration.ZERO);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        Class<? extends Activity> splash = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splashActivity = Robolectric.buildActivity(splash, launch).setup().get();
        // Six seconds of looper time let the splash's delayed hand-over run;
        // getNextStartedActivity then returns the intent it started, or null, which would make the
        // next line throw.
        idle(Duration.ofSeconds(6));
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("splash finished: " + splashActivity.isFinishing() + ", started: " + next.getComponent().getClassName());

        Activity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        TKAggregationAdSDK sdk = TKAggregationAdSDK.getInstance(game);
        sdk.initInActivity(game, (code, msg) -> System.out.println("initInActivity -> " + code + " " + msg));
        idle(Duration.ZERO);
        ITKRewardVideoAdCallback video = ExampleApp.printing(ITKRewardVideoAdCallback.class);
        System.out.println("loadRewardVideoAd [\"rv-1\"]");
        // The ids are given as JSON array text; playRewardVideoAd later refers to the same "rv-1".
        sdk.loadRewardVideoAd(game, "[\"rv-1\"]", "", video);
        idle(Duration.ofMillis(500));
        System.out.println("playRewardVideoAd rv-1");
        sdk.playRewardVideoAd(game, "rv-1", "");
        idle(Duration.ofMillis(500));
    }

    /** Runs the main looper over this much time, in steps, so the SDK's worker thread keeps up. */
    private static void idle(Duration total) throws InterruptedException {
        // Steps of 100 ms from 0 up to and including total, so Duration.ZERO still runs one step
        // and 500 ms runs six (t = 0, 100, ..., 500), which is 600 ms of looper time; the 20 ms
        // real sleep lets other threads post in between.
        for (long t = 0; t <= total.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
