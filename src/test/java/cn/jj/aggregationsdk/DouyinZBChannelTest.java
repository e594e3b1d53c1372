/*
 * Runs the Douyin/Toutiao jobs shared through DouyinToutiaoJobs for config channel 142, then
 * checks what only this channel does. A login before activity init is answered 113 and starts init
 * itself. The partner user id reaches TKDouyinzbStatus and the order request. Each prepay error
 * code is mapped to a game-side pay retCode. Every test drives JJAggregationManager and reads the
 * game-side event awaited under the handle it passed.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jj.channel.ad.config.TKDouyinzbStatus;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import com.bytedance.ttgame.tob.optional.union.api.UnionServiceStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Channel 142 (TKOnlineChannelDouyinZB): the shared jobs, and what only this channel does.
 */
public class DouyinZBChannelTest extends DouyinToutiaoJobs {
    /**
     * The shared jobs in the base class read this number as the config channel to start.
     */
    @Override
    int channel() {
        return 142;
    }

    @Test
    public void loginBeforeInitAnswers113AndStartsInit() throws Exception {
        // The params must be saved before initInApplication, so the application init reads channel
        // 142.
        SharedPrefUtils.setStringData(app, "cn.jj.channel.sp", "sp_config_params", "{\"channel\":\"142\"}");
        JJAggregationManager.initInApplication(app);
        JJAggregationManager.onCreate(activity);
        UnionServiceStandIn.setAccount(42, "player", "token-42");
        JJAggregationManager.channelLogin(1, 5);
        // 113 means activity init has not finished; this login call is what kicks that init off.
        assertEquals(113, await("ChannelLoginResp", 5).getInt("retCode"));
        // The login started init; the game's own init while it runs ends initialised.
        JJAggregationManager.initInActivity(activity);
        // Runs the queued main-looper work, so the init started by the first login and the game's
        // init both complete before the second login.
        idle(10);
        assertTrue(JJAggregationManager.isActivityInit());
        JJAggregationManager.channelLogin(1, 6);
        assertEquals(0, await("ChannelLoginResp", 6).getInt("retCode"));
    }

    @Test
    public void partnerUserIdReachesStatusAndOrders() throws Exception {
        // Clearing the id first makes the assertion below prove that this login set it.
        TKDouyinzbStatus.getInstance().setUserId(null);
        startChannel();
        loginAs(42, "token-42", 1);
        assertEquals("42", TKDouyinzbStatus.getInstance().getUserId());
        pay(PAY, 9);
        // Request type 52 is the order the channel sends; its OuterParam field is itself a JSON
        // string, parsed again below.
        JSONObject order = new JSONObject(core().getLastRequest(52));
        assertEquals("42", new JSONObject(order.getString("OuterParam")).getString("sdk_open_id"));
        assertEquals(799, order.getJSONObject("ExpandPayParam").getInt("pay_product_id"));
    }

    @Test
    public void prePayErrorCodes() throws Exception {
        startChannel();
        loginAs(42, "token-42", 1);
        // Each pair is {code inside PayInfo, retCode the game receives}. For example, -2027
        // arrives as 2161 and -1 as 205, while both -4002 and -4001 fold into 1.
        int[][] inner = {{-4002, 1}, {-4001, 1}, {-2027, 2161}, {-2026, 214}, {-2025, 213},
                {-2023, 212}, {-2022, 216}, {-1001, 5}, {-1, 205}};
        for (int[] pair : inner) {
            JJAggregationManager.doPay(PAY, 0, 30);
            // Feeds the channel's prepay answer through the router as message 10152/2156, after
            // doPay has opened handle 30 for it.
            JJRouterManager.handleMessage(10152, 2156, "{\"PayInfo\":\"code=" + pair[0] + "&cpOrderId=A1\"}");
            assertEquals("inner " + pair[0], pair[1], await("AggregationPayResult", 30).getInt("retCode"));
        }
        // Some of these codes also post a toast; idling lets the posted toasts show before they
        // are checked.
        idle(10);
        assertTrue(ShadowToast.showedToast("操作频繁"));
        assertTrue(ShadowToast.showedToast("被风控拦截"));
    }
}
