/*
 * Robolectric tests of the vivo splash flow. startApp plays the host Application's part: it writes
 * init-ad.properties, optionally saves privacy consent, initialises TKAggregationAdSDK and loads a
 * splash ad with a Recorder as the callback, after which a splash activity is built and driven.
 * The Recorder stores each callback as its method name followed by its arguments, separated by
 * spaces, which is the form the string assertions match. Every path ends in assertWentToGame, and
 * several tests then check that a late failure starts nothing more. Sdk.reset in setUp clears SDK
 * state between tests.
 */
package cn.jj.channel.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jj.agregationadsdk.TKAggregationAdSDK;
import cn.jj.channel.ad.R;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import testsupport.HostApp;
import testsupport.HostConfig;
import testsupport.Recorder;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SplashTest {
    /**
     * Written into the properties as initparam_launcherActivity and expected back as the next
     * started activity.
     */
    static final String GAME = "cn.jj.channel.ad.GameActivity";

    Application app;
    Recorder<ITKSplashAdCallback> splash = Recorder.of(ITKSplashAdCallback.class);

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the game's Application does at start. */
    void startApp(String landscape, boolean agreed, String upId) throws Exception {
        HostApp.assets = HostConfig.assets("init-ad.properties", "initparam_channel=102&initparam_mediaId=m1"
                + "&initparam_landscape=" + landscape + "&initparam_launcherActivity=" + GAME);
        if (agreed) {
            TKConfig.getInstance().savePrivacyAgree(app);
        }
        TKAggregationAdSDK sdk = TKAggregationAdSDK.getInstance(app);
        sdk.initInApplication(app, (code, msg) -> { });
        sdk.loadSplashAd(app, "{\"upId\":\"" + upId + "\",\"splashSloganName\":\"slogan\"}", splash.callback);
        // Drains work posted to the main looper so the load has been handled before any activity
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertWentToGame(Activity activity) {
        // getNextStartedActivity also removes the intent it returns, so a later null means no
        // second start happened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME, next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheAdThenGoesToTheGameOnTimeOver() throws Exception {
        startApp("0", true, "s1");
        VivoSplashActivity activity = Robolectric.buildActivity(VivoSplashActivity.class).setup().get();
        splash.await("onSplashAdLoaded s1", "onSplashAdShow s1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // rootView is expected to be the content view, with the ad view as its first child.
        assertEquals(activity.rootView, content.getChildAt(0));
        View ad = activity.rootView.getChildAt(0);
        assertEquals(R.layout.tk_ad_landscape_splash_view, activity.rootLayoutID);

        // Advancing the looper clock by 6 seconds lets the display time run out, which dismisses
        // the ad without any user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        splash.await("onSplashAdDismissed s1");
        assertWentToGame(activity);
        assertTrue(ad instanceof ViewGroup);
        // a late load failure does not start the game a second time
        activity.onSplashAdLoadFailed("s1", 3, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipGoesToTheGameInPortrait() throws Exception {
        startApp("1", true, "s1");
        VivoSplashActivity activity = Robolectric.buildActivity(VivoSplashActivity.class).setup().get();
        splash.await("onSplashAdShow s1");
        assertEquals(R.layout.tk_ad_portrait_splash_view, activity.rootLayoutID);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The skip button is the first child of the ad container inside rootView.
        TextView skip = (TextView) ((ViewGroup) activity.rootView.getChildAt(0)).getChildAt(0);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        splash.await("onSplashAdSkip s1", "onSplashAdDismissed s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertWentToGame(activity);
    }

    @Test
    public void withoutConsentOrUpIdItReportsAndGoesStraightToTheGame() throws Exception {
        startApp("0", false, "s1");
        VivoSplashActivity activity = Robolectric.buildActivity(VivoSplashActivity.class).setup().get();
        // Without consent the load fails with code 1 and the activity goes straight to the game.
        assertEquals("onSplashAdLoadFailed s1 1 privacy is not agree", splash.snapshot().get(0));
        assertWentToGame(activity);

        // Clears SDK state and the recorded events so the second case starts clean.
        Sdk.reset();
        splash.events.clear();
        startApp("0", true, "");
        activity = Robolectric.buildActivity(VivoSplashActivity.class).setup().get();
        // An empty upId leaves a double space where the id would be, followed by code 5.
        assertEquals("onSplashAdLoadFailed  5 upId is empty", splash.snapshot().get(0));
        assertWentToGame(activity);
    }

    /** A game app's own splash activity on AppCompat, as its manifest would theme it. */
    public static class HostCompatSplash extends CommonCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat needs an AppCompat theme, and setting it before super.onCreate gives the
            // delegate one when it is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
            // The base class's activity field is set before initParam, after which the test
            // expects upId and the orientation to be filled.
            activity = this;
            initParam();
        }
    }

    @Test
    public void appCompatHostForwardsTheAdEventAndGoesToTheGame() throws Exception {
        startApp("0", true, "s1");
        HostCompatSplash host = Robolectric.buildActivity(HostCompatSplash.class).setup().get();
        // The delegate's package shows that AppCompat is handling this activity.
        assertTrue(host.getDelegate().getClass().getName().startsWith("androidx.appcompat.app."));
        assertEquals("s1", host.upId);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        // Calling the dismiss callback directly must both forward it to the recorder and start the
        // game.
        host.onSplashAdDismissed("s1");
        splash.await("onSplashAdDismissed s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertWentToGame(host);
        host.onSplashAdLoadFailed("s1", 3, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashBackManagerForwardsToTheSameCallback() throws Exception {
        startApp("0", true, "s1");
        // Static calls on SplashBackManager are expected to reach the callback given to
        // loadSplashAd, in the same order.
        SplashBackManager.onSplashAdShow("s2");
        SplashBackManager.onSplashAdLoadFailed("s2", 3, "x");
        SplashBackManager.onSplashAdDismissed("s2");
        assertEquals(java.util.List.of("onSplashAdShow s2", "onSplashAdLoadFailed s2 3 x", "onSplashAdDismissed s2"), splash.snapshot());
    }
}
