/*
 * Robolectric tests for AnalyticsReporter. Each one makes a reporter call, then reads the
 * resulting event back from a local AnalyticsServer that JJAnalyticsSDK has been pointed at. setUp
 * clears the reporter's static login, OAID and enabled state before it initialises the SDK,
 * because those statics outlive a single test. Events are read either through value(), which
 * flattens an event's event_value JSON together with two params fields, or through server.await
 * directly when batch size or raw params matter. The dyst test also registers a JJRouterManager
 * callback and drains the main looper to see what the core was sent.
 */
package cn.jj.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cn.jj.router.JJRouterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AnalyticsReporter;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    private Context ctx;
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new AnalyticsServer();
        // Static state would otherwise carry over from an earlier test; the assertions below
        // depend on oaid and the cached login starting empty.
        AnalyticsReporter.oaid = "";
        AnalyticsReporter.loginInfo = "";
        AnalyticsReporter.setEnabled(false);
        UserSession.userId = 0;
        // Params must be set before init; they point the domestic, overseas and test servers at
        // the local server's /cn, /os and /test paths.
        JJAnalyticsSDK.setParams(server.params("ch"));
        JJAnalyticsSDK.init(ctx, 1001, "ch");
        // An interval of 1 keeps queued events flushing well inside the 4000 ms waits used below.
        JJAnalyticsSDK.setSendDataInterval(1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private JSONObject value(String eventId) throws Exception {
        // event_value arrives as a JSON string inside params, so it is parsed and two params-level
        // fields are copied onto it. optString with a null default makes put drop the key, so a
        // missing jjgm_cost or PackageName stays absent instead of becoming a value.
        JSONObject params = server.await(4000, eventId).get(eventId).getJSONObject("params");
        return new JSONObject(params.getString("event_value")).put("jjgm_cost", params.optString("jjgm_cost", null))
                .put("PackageName", params.optString("PackageName", null));
    }

    // Job 7, login: the cost since markLoginStart and the fields of the last cached success,
    // with the core's common info merged in.
    @Test
    public void loginResultCarriesCostAndCachedFields() throws Exception {
        AnalyticsReporter.markLoginStart();
        AnalyticsReporter.cacheLoginResult("{\"Result\":0,\"FuncName\":\"partnerLogin\",\"LoginType\":\"3\",\"UserID\":\"123\",\"Nickname\":\"n1\",\"LoginName\":\"ln\"}");
        // A cached result with Result 1 is expected to be ignored: the assertions still see
        // partnerLogin, LoginType 3 and the first user's Nickname and LoginName.
        AnalyticsReporter.cacheLoginResult("{\"Result\":1,\"FuncName\":\"other\",\"UserID\":\"999\"}");
        // On success (code 0), fields from the passed JSON override the cache: UserID 123 becomes
        // 124 and Nickname n1 becomes n2, while FuncName and LoginType still come from the cache.
        AnalyticsReporter.reportLoginResult(ctx, 0, "{\"UserID\":\"124\",\"Nickname\":\"n2\"}");
        JSONObject ok = value("jjgamesdk_login");
        assertEquals("partnerLogin 3 124 n2 0", ok.getString("FuncName") + " " + ok.getString("LoginType") + " "
                + ok.getString("UserID") + " " + ok.getString("Nickname") + " " + ok.getString("errorCode"));
        long cost = Long.parseLong(ok.getString("jjgm_cost"));
        // Cost is expected to be elapsed time since markLoginStart, so it must be non-negative and
        // small.
        assertTrue("cost " + cost, cost >= 0 && cost < 10000);
        assertEquals(ctx.getPackageName(), ok.getString("PackageName"));

        // A failing code keeps the cached fields instead: UserID 125 in the passed JSON is
        // ignored, and 123, n1 and ln are reported with errorCode 7.
        AnalyticsReporter.reportLoginResult(ctx, 7, "{\"UserID\":\"125\"}");
        JSONObject failed = value("jjgamesdk_login");
        assertEquals("123 n1 ln 7", failed.getString("UserID") + " " + failed.getString("Nickname") + " "
                + failed.getString("LoginName") + " " + failed.getString("errorCode"));
    }

    // Job 7, exceptions: pay and sync results carry the foreground state, the cached login's
    // user and the first OAID saved.
    @Test
    public void exceptionReportsCarryStateUserAndOaid() throws Exception {
        AnalyticsReporter.reportException(ctx, "init", "none yet");
        JSONObject bare = value("jjgamesdk_exception");
        // With nothing cached and no OAID saved, the user and OAID keys are left out entirely
        // rather than sent empty.
        assertFalse(bare.has("JJUserID") || bare.has("OAID"));

        // onResume marks the app as foreground, which the pay result reports as BgStatus true; the
        // onPause below flips it to false.
        JJAnalyticsSDK.onResume(ctx);
        AnalyticsReporter.cacheLoginResult("{\"Result\":0,\"UserID\":\"123\"}");
        AnalyticsReporter.saveOaid("oaid-1");
        // The second OAID is expected to be ignored, since only the first saved value is reported.
        AnalyticsReporter.saveOaid("oaid-2");
        AnalyticsReporter.reportPayResult(ctx, 3, "vivo");
        JSONObject pay = value("jjgamesdk_exception");
        // Reason is built from the channel, an underscore and syncKerRet=code, so vivo with 3
        // gives vivo_syncKerRet=3; JJUserID is read as an int from the cached string 123.
        assertEquals("doPay vivo_syncKerRet=3 true 123 oaid-1", pay.getString("BizName") + " " + pay.getString("Reason")
                + " " + pay.getBoolean("BgStatus") + " " + pay.getInt("JJUserID") + " " + pay.getString("OAID"));

        JJAnalyticsSDK.onPause(ctx);
        // A sync result takes its BizName from the first argument and has no channel prefix in
        // Reason, so sync with 2 gives syncKerRet=2.
        AnalyticsReporter.reportSyncResult(ctx, "sync", 2);
        JSONObject sync = value("jjgamesdk_exception");
        assertEquals("sync syncKerRet=2 false", sync.getString("BizName") + " " + sync.getString("Reason") + " " + sync.getBoolean("BgStatus"));
    }

    // Job 7, reportEvent: raw while disabled; with setEnabled(true) isInit and jjgm_cost are added.
    @Test
    public void reportEventAddsInitFlagOnlyWhenEnabled() throws Exception {
        AnalyticsReporter.reportEvent(ctx, "ev_off", "{\"a\":\"1\"}");
        AnalyticsReporter.setEnabled(true);
        AnalyticsReporter.reportEvent(ctx, "ev_on", "{\"a\":\"1\"}");
        // Both events are awaited together because they may arrive in one request.
        Map<String, JSONObject> got = server.await(4000, "ev_off", "ev_on");
        JSONObject off = got.get("ev_off").getJSONObject("params");
        // While disabled, the value string is passed through exactly as given, with no merged
        // keys.
        assertEquals("{\"a\":\"1\"}", off.getString("event_value"));
        assertFalse(off.has("jjgm_cost"));
        JSONObject on = got.get("ev_on").getJSONObject("params");
        JSONObject merged = new JSONObject(on.getString("event_value"));
        assertEquals("1 true", merged.getString("a") + " " + merged.getString("isInit"));
        assertTrue(Long.parseLong(on.getString("jjgm_cost")) >= 0);
    }

    // Job 7, dyst events: each reaches the analytics server at once and the core's sendEvent.
    @Test
    public void dystEventsReachAnalyticsAndCore() throws Exception {
        List<String> core = new ArrayList<>();
        // Collects what the core is sent under code 10259, as strings of the form "code msg".
        JJRouterManager.addCallback(10259, (code, msg) -> core.add(code + " " + msg), false);
        AnalyticsReporter.reportFactoryRequest(ctx);
        AnalyticsReporter.reportFactoryResponse(ctx, 0, 1);
        AnalyticsReporter.reportAction(ctx, 2);
        AnalyticsReporter.reportRegister(ctx, 0, "gu1");
        AnalyticsReporter.reportPay(ctx, 0, "gu1", "go1", 600);
        Map<String, JSONObject> got = server.await(3000, "sdk_dyst_fac_req", "sdk_dyst_fac_resp", "sdk_dyst_act",
                "sdk_dyst_reg", "sdk_dyst_pay");
        for (JSONObject event : got.values()) {
            // A batch size of 1 for every event shows each dyst event went out on its own rather
            // than waiting in the queue.
            assertEquals(1, event.getInt("batchSize"));
        }
        // reportFactoryResponse with code 0 and 1 sets is_first to 1; the code-3 call at the end
        // omits the key.
        assertEquals("1", got.get("sdk_dyst_fac_resp").getJSONObject("params").getString("is_first"));
        assertEquals("go1 600", got.get("sdk_dyst_pay").getJSONObject("params").getString("game_order_id") + " "
                + got.get("sdk_dyst_pay").getJSONObject("params").getString("total_amount"));

        // The core's callbacks are expected to arrive through the main looper, so nothing is
        // recorded until it is drained.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, core.size());
        // substring(2) strips the one-character code and its space, leaving the message JSON. Its
        // Request object holds each event's value keyed by event id, and for the register event
        // that value is itself a JSON string.
        assertEquals("1", new JSONObject(core.get(0).substring(2)).getJSONObject("Request").getString("sdk_dyst_fac_req"));
        assertEquals("gu1", new JSONObject(new JSONObject(core.get(3).substring(2)).getJSONObject("Request")
                .getString("sdk_dyst_reg")).getString("game_user_id"));

        AnalyticsReporter.reportFactoryResponse(ctx, 3, 1);
        assertFalse(server.await(3000, "sdk_dyst_fac_resp").get("sdk_dyst_fac_resp").getJSONObject("params").has("is_first"));
    }
}
