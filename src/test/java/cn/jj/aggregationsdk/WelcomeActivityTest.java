/*
 * Tests KUAISHOUWelcomeActivity as Robolectric launches it after the SDK's application init. It
 * covers the orientation taken from the saved "landscape" param and the delayed start of the
 * launcher activity. It also checks the immediate finish when the activity is not the task root,
 * and that the intent, result, permission and configuration callbacks reach the channel held by
 * ChannelManager. RecordingChannel is put into that singleton by reflection, so the forwarded
 * calls can be read back in order.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import cn.jj.channel.activity.KUAISHOUWelcomeActivity;
import cn.jj.channel.separate.online.TKOnlineChannelVivo;
import cn.jj.tkappwidgetsdk.TKAppWidgetSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelManager;

/**
 * The welcome screen as Android starts it, after the host's Application has started the SDK.
 */
public class WelcomeActivityTest extends ChannelTestBase {

    /**
     * Records each forwarded callback as a short string instead of running the Vivo channel's own
     * handling, so one list shows both which callbacks arrived and in what order.
     */
    static class RecordingChannel extends TKOnlineChannelVivo {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("intent " + intent.getAction());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permissions " + requestCode);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            calls.add("configuration");
        }
    }

    @Test
    public void landscapeWelcomeStartsLauncherAfterTwoSeconds() {
        startVivo(102);
        KUAISHOUWelcomeActivity welcome = Robolectric.buildActivity(KUAISHOUWelcomeActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, welcome.getRequestedOrientation());
        // After 1900 ms nothing has started yet; another 200 ms (2100 in all) passes the
        // two-second delay, and the launcher starts and the welcome screen finishes.
        idle(1900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals("cn.example.Game", next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void portraitWhenLandscapeIsNotZero() {
        // Any "landscape" value other than "0" gives portrait; channel 149 is used here instead of
        // startVivo.
        start("{\"channel\":\"149\",\"landscape\":\"1\",\"launcherActivity\":\"cn.example.Game\"}");
        KUAISHOUWelcomeActivity welcome = Robolectric.buildActivity(KUAISHOUWelcomeActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, welcome.getRequestedOrientation());
        // The content view holds exactly one child, the welcome layout.
        assertEquals(1, ((android.view.ViewGroup) welcome.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void notTaskRootFinishesAtOnce() {
        startVivo(102);
        ActivityController<KUAISHOUWelcomeActivity> controller = Robolectric.buildActivity(KUAISHOUWelcomeActivity.class);
        // This must be set before create(), because the task-root check runs while the activity is
        // created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // Even after the two-second delay has passed, an activity that finished early starts no
        // launcher.
        idle(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void callbacksReachTheChannel() throws Exception {
        startVivo(102);
        RecordingChannel channel = new RecordingChannel();
        // Swapping the private "channel" field on the singleton makes every callback the activity
        // forwards land in RecordingChannel.
        java.lang.reflect.Field field = ChannelManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(ChannelManager.getInstance(app), channel);
        ActivityController<KUAISHOUWelcomeActivity> controller = Robolectric.buildActivity(KUAISHOUWelcomeActivity.class).setup();
        controller.newIntent(new Intent("again"));
        KUAISHOUWelcomeActivity welcome = controller.get();
        welcome.onActivityResult(11, Activity.RESULT_OK, null);
        welcome.onRequestPermissionsResult(12, new String[]{"p"}, new int[]{0});
        controller.configurationChange(new Configuration());
        // Each of the four callbacks was forwarded exactly once, in the order the test raised
        // them.
        assertEquals("[intent again, result 11, permissions 12, configuration]", channel.calls.toString());
    }

    @Test
    public void commonActivityHandsItsIntentToTheWidgetSdk() {
        startVivo(102);
        // Cleared so the assertion reads only the intent handed over by this create().
        TKAppWidgetSDK.lastIntent = null;
        Intent intent = new Intent(app, KUAISHOUWelcomeActivity.class).putExtra("widget", "w1");
        Robolectric.buildActivity(KUAISHOUWelcomeActivity.class, intent).create();
        assertEquals("w1", TKAppWidgetSDK.lastIntent.getStringExtra("widget"));
    }
}
