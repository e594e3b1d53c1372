/*
 * Robolectric tests of the JJAnalyticsSDK facade, end to end: each test initialises the SDK
 * against a fresh AnalyticsServer, makes public SDK calls and asserts on the JSON requests that
 * reach the server. The init helper supplies params naming the local server and requires init to
 * succeed; tests that need other init outcomes call JJAnalyticsSDK directly. Timing is part of
 * what is tested. Realtime uploads must arrive within about a second and alone, while queued
 * events wait for the send interval and arrive together, so the short server.next waits check that
 * nothing was sent early. tearDown stops the server, which also resets the SDK's static state for
 * the next test.
 */
package cn.jj.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jj.channel.separate.online.TKOnlineChannelVivoAD;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSDKTest {
    private Context ctx;
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new AnalyticsServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void init(String cid) {
        JJAnalyticsSDK.setParams(server.params("paramsChannel"));
        // Product id 1001 is the value every later productId assertion expects.
        assertTrue(JJAnalyticsSDK.init(ctx, 1001, cid));
    }

    private static Map<String, String> map(String key, String value) {
        // Collections.singletonMap is immutable; the HashMap copy hands the SDK an ordinary
        // modifiable map.
        return new HashMap<>(Collections.singletonMap(key, value));
    }

    // Job 1: params are parsed at init; a later init with another cid switches the channel.
    @Test
    public void initParsesParamsAndSwitchesChannel() throws Exception {
        // No params are set yet, because the server's reset cleared them, so init fails; malformed
        // JSON fails too and leaves no core behind.
        assertFalse(JJAnalyticsSDK.init(ctx, 1001, "a"));
        JJAnalyticsSDK.setParams("{channelName:");
        assertFalse(JJAnalyticsSDK.init(ctx, 1001, "a"));
        assertNull(JJAnalyticsSDK.analyticsCore);

        // An empty cid falls back to channelName from params.
        init("");
        assertNotNull(JJAnalyticsSDK.analyticsCore);
        assertEquals("paramsChannel", JJAnalyticsSDK.channelName);
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "first", null);
        assertEquals("paramsChannel", server.await(3000, "first").get("first").getString("channel"));

        // A second init with a new cid switches the channel, but the product id stays 1001 from
        // the first init, as the assertion below shows.
        assertTrue(JJAnalyticsSDK.init(ctx, 2002, "b"));
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "second", null);
        JSONObject second = server.await(3000, "second").get("second");
        assertEquals("b", second.getString("channel"));
        assertEquals(1001, second.getInt("productId"));
    }

    // Job 2 and the batching rule: queued events wait for the interval and go as one batch;
    // a realtime one goes at once, alone. Each carries product, channel, device and session.
    @Test
    public void eventsReachServerBatchedOrRealtime() throws Exception {
        // The session id is set before init and is still the one every queued event carries.
        JJAnalyticsSDK.setGSessionID("gs-1");
        init("ch");
        JJAnalyticsSDK.setSendDataInterval(2);
        JJAnalyticsSDK.event(ctx, "plain");
        JJAnalyticsSDK.event(ctx, "withMsg", "hello");
        JJAnalyticsSDK.event(ctx, "withMap", map("k", "v"));
        JJAnalyticsSDK.uploadNetLatency("host1", "/path1", map("ms", "42"));
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "now", map("r", "1"));

        // The realtime event must arrive within 1000 ms as a batch of one, and no other request
        // may follow within 500 ms, which shows the queued events are held for the interval of 2.
        JSONObject realtime = server.next(1000);
        assertEquals("now", realtime.getJSONArray("events").getJSONObject(0).getString("eventId"));
        assertEquals(1, realtime.getJSONArray("events").length());
        assertNull("the batch must wait for the interval", server.next(500));

        // The four queued events then arrive in one request; batchSize 4 is the number of events
        // that request carried.
        Map<String, JSONObject> got = server.await(4000, "plain", "withMsg", "withMap", "net_latency");
        for (JSONObject event : got.values()) {
            assertEquals(4, event.getInt("batchSize"));
            assertEquals(1001, event.getInt("productId"));
            assertEquals("ch", event.getString("channel"));
            assertEquals(JJAnalyticsSDK.getDeviceId(), event.getString("deviceId"));
            assertEquals("gs-1", event.getString("sessionId"));
        }
        assertEquals("hello", got.get("withMsg").getJSONObject("params").getString("msg"));
        assertEquals("v", got.get("withMap").getJSONObject("params").getString("k"));
        JSONObject latency = got.get("net_latency").getJSONObject("params");
        // uploadNetLatency sends event net_latency with host and path added beside the map's own
        // keys.
        assertEquals("host1 /path1 42", latency.getString("host") + " " + latency.getString("path") + " " + latency.getString("ms"));
    }

    // Job 3: session, page, user and upgrade calls each send their event.
    @Test
    public void lifecycleCallsSendTheirEvents() throws Exception {
        init("ch");
        JJAnalyticsSDK.setSendDataInterval(1);
        // onResume and onPause bracket the calls, which yields session_start and session_end
        // sharing one session id with a non-negative duration.
        JJAnalyticsSDK.onResume(ctx);
        JJAnalyticsSDK.enterGamePage(7);
        JJAnalyticsSDK.enterLoginPage();
        JJAnalyticsSDK.userLogin("u1");
        JJAnalyticsSDK.userLogout();
        JJAnalyticsSDK.onUpgradeStart();
        // The second argument is reported as oldVersion, so 5 and 3 give oldVersion 3.
        JJAnalyticsSDK.onUpgradeEnd(5, 3);
        JJAnalyticsSDK.onPause(ctx);

        Map<String, JSONObject> got = server.await(4000, "session_start", "enter_game_page", "enter_login_page",
                "user_login", "user_logout", "upgrade_start", "upgrade_end", "session_end");
        assertEquals("7", got.get("enter_game_page").getJSONObject("params").getString("gameID"));
        assertEquals("u1", got.get("user_login").getJSONObject("params").getString("userID"));
        assertEquals("3", got.get("upgrade_end").getJSONObject("params").getString("oldVersion"));
        assertEquals(got.get("session_start").getString("sessionId"), got.get("session_end").getString("sessionId"));
        assertTrue(got.get("session_end").getJSONObject("params").getLong("duration") >= 0);
    }

    // Job 4: device id and info, log cache file.
    @Test
    public void deviceIdInfoAndLogCache() throws Exception {
        init("ch");
        String id = JJAnalyticsSDK.getDeviceId();
        assertNotNull(id);
        // A second call returns the same id, so the id is made once and then reused.
        assertEquals(id, JJAnalyticsSDK.getDeviceId());
        JSONObject info = new JSONObject(JJAnalyticsSDK.getDeviceInfo());
        assertEquals(id, info.getString("deviceId"));
        assertEquals(ctx.getPackageName(), info.getString("packageName"));

        JJAnalyticsSDK.setLogEnabled(true);
        // The file is read right after event returns, so the line is expected to be written to
        // jj_analytics_log.txt in the files dir before the call returns.
        JJAnalyticsSDK.setWriteLogCacheToFile(1, 64);
        JJAnalyticsSDK.event(ctx, "logged_event");
        String log = new String(Files.readAllBytes(new File(ctx.getFilesDir(), "jj_analytics_log.txt").toPath()));
        assertTrue(log, log.contains("logged_event"));
    }

    // Job 4, server set: domestic by default, overseas or domestic on request, test mode wins;
    // setOverSeasType changes nothing.
    @Test
    public void serverSetChoice() throws Exception {
        init("ch");
        String[] expected = {"/cn", "/os", "/cn", "/test", "/test"};
        // Each step changes one setting, sends a realtime event and checks the path it reached:
        // default /cn, makeSureOverSeas /os, makeSureDomestic /cn, openTestMode /test, and
        // setOverSeasType after test mode still /test.
        for (int i = 0; i < expected.length; i++) {
            if (i == 1) JJAnalyticsSDK.makeSureOverSeas();
            if (i == 2) JJAnalyticsSDK.makeSureDomestic();
            if (i == 3) JJAnalyticsSDK.openTestMode();
            if (i == 4) JJAnalyticsSDK.setOverSeasType();
            JJAnalyticsSDK.eventRealtimeUpload(ctx, "e" + i, null);
            assertEquals(expected[i], server.await(3000, "e" + i).get("e" + i).getString("path"));
        }
    }

    // Job 5: before init calls are dropped, except session calls once UMeng is enabled.
    @Test
    public void beforeInitOnlyUMengSessionsWork() throws Exception {
        // Counts are compared against this starting size because the sessions list is static and
        // may already hold entries from earlier tests.
        int sessions = MobclickAgent.sessions.size();
        assertNull(JJAnalyticsSDK.getDeviceId());
        assertNull(JJAnalyticsSDK.getDeviceInfo());
        // Before init, the device getters return null and the upload and session calls add
        // nothing.
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "dropped", null);
        JJAnalyticsSDK.onResume(ctx);
        JJAnalyticsSDK.onPause(ctx);
        assertEquals(sessions, MobclickAgent.sessions.size());

        // After enableUMeng, one resume and pause pair adds exactly one UMeng session even without
        // init.
        JJAnalyticsSDK.enableUMeng(ctx, "push", "message");
        JJAnalyticsSDK.onResume(ctx);
        JJAnalyticsSDK.onPause(ctx);
        assertEquals(sessions + 1, MobclickAgent.sessions.size());

        // Once the SDK is initialised, the same pair leaves the UMeng count unchanged.
        init("ch");
        JJAnalyticsSDK.onResume(ctx);
        JJAnalyticsSDK.onPause(ctx);
        assertEquals("after init the core takes the session", sessions + 1, MobclickAgent.sessions.size());
    }

    // Job 6: a channel's uploadMsgToServer reaches eventRealtimeUpload through its reflective call.
    @Test
    public void channelUploadReachesRealtimeEvent() throws Exception {
        init("ch");
        TKOnlineChannelVivoAD channel = new TKOnlineChannelVivoAD();
        // The init JSON gives channel 130. channelLogin with a null activity and code 0 then
        // uploads tk_channel_login as a realtime event, so batchSize is 1.
        channel.initInApplication(RuntimeEnvironment.getApplication(), "{\"channel\":130}");
        channel.channelLogin(null, 0);
        JSONObject event = server.await(3000, "tk_channel_login").get("tk_channel_login");
        JSONObject params = event.getJSONObject("params");
        assertEquals(1, event.getInt("batchSize"));
        assertEquals("TK_OnlineChannelVv channelLogin 0", params.getString("channel") + " "
                + params.getString("method") + " " + params.getString("error_code"));
        assertTrue(params.getString("msg").startsWith("call vivo login"));
    }

    // Wi-Fi gate: queued events wait for Wi-Fi, realtime ones don't.
    @Test
    public void onlyWifiHoldsQueuedEvents() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile and connected, so the Wi-Fi-only setting must hold queued
        // events.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        init("ch");
        JJAnalyticsSDK.setSendDataOnlyWifi(true);
        JJAnalyticsSDK.setSendDataInterval(1);
        JJAnalyticsSDK.event(ctx, "queued");
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "realtime", null);
        assertEquals(1, server.await(2500, "realtime").get("realtime").getInt("batchSize"));
        // While the network is still mobile, the queued event must not arrive within 1500 ms.
        assertNull(server.next(1500));

        // No connectivity broadcast is sent; changing the active network alone must be enough for
        // the queued event to go out on a later send attempt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.await(3000, "queued");
    }

    // GDPR gate: without consent nothing is collected, not even later.
    @Test
    public void noGdprConsentDropsEvents() throws Exception {
        init("ch");
        JJAnalyticsSDK.setSendDataInterval(1);
        // With consent withheld, both the queued q1 and the realtime r1 are dropped, not held.
        JJAnalyticsSDK.setEUGDPR(false);
        JJAnalyticsSDK.event(ctx, "q1");
        JJAnalyticsSDK.eventRealtimeUpload(ctx, "r1", null);
        JJAnalyticsSDK.setEUGDPR(true);
        JJAnalyticsSDK.event(ctx, "q2");
        Map<String, JSONObject> got = server.await(3000, "q2");
        // Only q2 arrives, alone in its batch, and nothing follows within 1500 ms, so q1 was never
        // stored for later.
        assertEquals(Collections.singleton("q2"), got.keySet());
        assertEquals(1, got.get("q2").getInt("batchSize"));
        assertNull(server.next(1500));
    }

    // A batch the server refuses goes back to the queue and is sent again.
    @Test
    public void refusedBatchIsResent() throws Exception {
        init("ch");
        // The first request is answered with 500 and not recorded, so kept only shows up once it
        // is sent again.
        server.failures.set(1);
        JJAnalyticsSDK.setSendDataInterval(1);
        JJAnalyticsSDK.event(ctx, "kept");
        server.await(4000, "kept");
    }
}
