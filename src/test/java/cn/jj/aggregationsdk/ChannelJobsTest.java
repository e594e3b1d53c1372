/*
 * Drives the vivo channel under ids 102 and 130 through the JJAggregationManager entry points and
 * checks the answers the game side receives. Each answer is read with ChannelTestBase.await by
 * event name and callback handle. Every test starts with startVivo, which also installs the goods
 * catalogue for market 10. Tests check retCode values and, through core().getLastRequest, the last
 * request the core recorded under a given number. The VivoUnionSDK account and pay-approval
 * switches pick which branch of a job runs.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HostApp;
import testsupport.HostConfig;

/**
 * Each job of the vivo channel (102, 130 where said) through JJAggregationManager, read from the
 * events the game side receives.
 */
public class ChannelJobsTest extends ChannelTestBase {

    @Test
    public void initSetsFlagsOnlyForAKnownChannel() {
        startVivo(102);
        // Runs queued main-looper tasks for 10 ms, so any init step posted to the main thread can
        // finish before the flags are read.
        idle(10);
        assertTrue(JJAggregationManager.isAppInit());
        assertTrue(JJAggregationManager.isActivityInit());
    }

    @Test
    @Config(application = HostApp.class)
    public void configFromTheEncryptedInitProperties() throws Exception {
        // Gives HostApp an init.properties asset naming channel 130 and market 10 for the SDK to
        // read at init. The finally clears it so later tests see no asset.
        HostApp.assets = HostConfig.assets("init.properties", "initparam_channel=130&initparam_marketId=10");
        try {
            JJAggregationManager.attachBaseContext(app);
            JJAggregationManager.initInApplication(app);
            assertTrue(JJAggregationManager.isAppInit());
            // Channel 130 reports the same channel name as 102.
            assertEquals("vivo", JJAggregationManager.getChannelName());
        } finally {
            HostApp.assets = null;
        }
    }

    @Test
    public void unknownChannelLeavesInitFalseAndHasNoType() {
        // 999 is not a known channel, so neither init flag is set and getChannelType answers 0.
        start("{\"channel\":\"999\"}");
        assertFalse(JJAggregationManager.isAppInit());
        assertFalse(JJAggregationManager.isActivityInit());
        assertEquals(0, JJAggregationManager.getChannelType());
    }

    @Test
    public void channelFacts() {
        startVivo(102);
        // These are the values for channel 102 as startVivo starts it, with testMode 1 and market
        // 10.
        assertEquals(7, JJAggregationManager.getChannelType());
        assertEquals("vivo", JJAggregationManager.getChannelName());
        assertEquals(1, JJAggregationManager.getEnvironmentMode());
        assertFalse(JJAggregationManager.isYYBChannel());
        assertTrue(JJAggregationManager.isSupport("SUPPORT_EXIT_UI"));
        assertFalse(JJAggregationManager.isSupport("SUPPORT_LOGOUT"));
        // The OAID is passed through to the core, where getOAID reads it back.
        JJAggregationManager.setOAID("oaid-1");
        assertEquals("oaid-1", core().getOAID());
    }

    @Test
    public void loginOnGameThreadAndOnWorkerThread() throws Exception {
        startVivo(102);
        // login(7) sets the account with open id open-1 and logs in with type 1. retMsg is a JSON
        // user record.
        JSONObject resp = login(7);
        assertEquals(0, resp.getInt("retCode"));
        JSONObject user = new JSONObject(resp.getString("retMsg"));
        assertEquals("open-1", user.getString("PartnerUserID"));
        // partner id read from the meta-data in onCreate
        assertEquals(45, user.getInt("PartnerID"));
        // A second login with type 0 and handle 8 must map to the same platform UserID as the
        // first.
        JJAggregationManager.channelLogin(0, 8);
        JSONObject again = await("ChannelLoginResp", 8);
        assertEquals(0, again.getInt("retCode"));
        assertEquals(user.getLong("UserID"), new JSONObject(again.getString("retMsg")).getLong("UserID"));
    }

    @Test
    public void loginCancelledWithoutAccount() throws Exception {
        startVivo(102);
        // setUpHost cleared the account, so the channel login is cancelled and the game gets 102.
        JJAggregationManager.channelLogin(1, 3);
        assertEquals(102, await("ChannelLoginResp", 3).getInt("retCode"));
    }

    @Test
    public void vivoAdLoginSendsRealNameAndChannelInfo() throws Exception {
        startVivo(130);
        // For channel 130 the channel info reaches the core's request number 4. That request
        // carries dwParam2 3 and channelInfo inside strParam1.
        VivoUnionSDK.setChannelInfo("ch-9");
        VivoUnionSDK.setAccount("amy", "open-2", 17);
        JJAggregationManager.channelLogin(1, 4);
        assertEquals(0, await("ChannelLoginResp", 4).getInt("retCode"));
        JSONObject request = new JSONObject(core().getLastRequest(4));
        assertEquals(3, request.getInt("dwParam2"));
        assertEquals("ch-9", new JSONObject(request.getString("strParam1")).getString("channelInfo"));
    }

    @Test
    public void tokenRoleAndLogout() throws Exception {
        startVivo(102);
        login(1);
        JJAggregationManager.getOIDRequestToken(2);
        JSONObject token = await("GetOIDTokenResp", 2);
        assertEquals(0, token.getInt("retCode"));
        assertFalse(new JSONObject(token.getString("retMsg")).getString("OIDToken").isEmpty());

        JJAggregationManager.uploadUserInfo("{\"roleId\":\"r1\",\"roleLevel\":\"9\",\"roleName\":\"Ann\"}", 3);
        assertEquals(0, await("UploadUserInfo", 3).getInt("retCode"));
        assertEquals("Ann", VivoUnionSDK.getLastRoleInfo().roleName);
        JJAggregationManager.uploadUserInfo("{\"roleId\":\"r1\",\"roleName\":\"Ann\"}", 4);
        assertEquals(5, await("UploadUserInfo", 4).getInt("retCode"));
        JJAggregationManager.uploadUserInfo("not json", 5);
        assertEquals(1, await("UploadUserInfo", 5).getInt("retCode"));

        JJAggregationManager.channelLogout(6);
        assertEquals(231, await("AggregationChannelLogout", 6).getInt("retCode"));
    }

    @Test
    public void goodsListFromThePayConfig() throws Exception {
        startVivo(102);
        JJAggregationManager.getGoodsList(5);
        JSONObject resp = await("GetGoodsList", 5);
        assertEquals(0, resp.getInt("retCode"));
        // Each entry of the retMsg array is itself a JSON string. GoodsID 1001 and MoneyAmount 600
        // come from the goods, while PayMethodID 1002 and QuotationType 1 come from the enclosing
        // item and product in GOODS.
        JSONObject goods = new JSONObject(new JSONArray(resp.getString("retMsg")).getString(0));
        assertEquals(1001, goods.getInt("GoodsID"));
        assertEquals(1002, goods.getInt("PayMethodID"));
        assertEquals(1, goods.getInt("QuotationType"));
        assertEquals(600, goods.getInt("MoneyAmount"));

        // The variant with a JSON argument answers an object that echoes its Scene. An argument
        // that does not parse answers 5.
        JJAggregationManager.getGoodsList("{\"MarketID\":10,\"Scene\":\"shop\"}", 6);
        JSONObject v2 = await("GetGoodsList", 6);
        assertEquals(0, v2.getInt("retCode"));
        assertEquals("shop", new JSONObject(v2.getString("retMsg")).getString("Scene"));
        JJAggregationManager.getGoodsList("bad", 7);
        assertEquals(5, await("GetGoodsList", 7).getInt("retCode"));
    }

    @Test
    public void payUnpaidThenPaidAndCompleted() throws Exception {
        startVivo(102);
        login(1);
        // Pay approval is off after setUpHost, so this order ends unpaid with 202. Order request
        // 52 still carries pay_product_id 542.
        JJAggregationManager.doPay(PAY, 0, 2);
        assertEquals(202, await("AggregationPayResult", 2).getInt("retCode"));
        assertEquals(542, new JSONObject(core().getLastRequest(52)).getJSONObject("ExpandPayParam").getInt("pay_product_id"));

        // With approval on the payment answers 0, and the channel SDK marks the paid order
        // complete under its trans number.
        VivoUnionSDK.setPayApproved(true);
        JJAggregationManager.doPay(PAY, 0, 3);
        assertEquals(0, await("AggregationPayResult", 3).getInt("retCode"));
        OrderResultInfo paid = VivoUnionSDK.getLastPaidOrder();
        assertNotNull(paid);
        assertTrue(VivoUnionSDK.isOrderComplete(paid.getTransNo()));

        // Pay params with no GoodsID or MoneyAmount are refused with 5.
        JJAggregationManager.doPay("{\"GoodsName\":\"gold\"}", 0, 4);
        assertEquals(5, await("AggregationPayResult", 4).getInt("retCode"));
    }

    @Test
    public void vivoAdOrdersWithTheSecondCodePair() throws Exception {
        startVivo(130);
        login(1);
        VivoUnionSDK.setPayApproved(true);
        JJAggregationManager.doPay(PAY, 0, 2);
        assertEquals(0, await("AggregationPayResult", 2).getInt("retCode"));
        // Channel 130 orders the same goods with pay_product_id 544 instead of 542.
        assertEquals(544, new JSONObject(core().getLastRequest(52)).getJSONObject("ExpandPayParam").getInt("pay_product_id"));
    }

    @Test
    public void realNameOnlineTimeAndCalmState() throws Exception {
        startVivo(102);
        JJAggregationManager.getRealNameInfo(1);
        JSONObject info = await("AggregationGetRealNameInfo", 1);
        assertEquals(0, info.getInt("retCode"));
        // Real-name info answers isIgnore true, auth answers 311 and online time answers 321 on
        // this channel.
        assertTrue(new JSONObject(info.getString("retMsg")).getBoolean("isIgnore"));
        JJAggregationManager.authRealNameInfo(2);
        assertEquals(311, await("AggregationAuthRealNameInfo", 2).getInt("retCode"));
        JJAggregationManager.getGameOnlineTime(3);
        assertEquals(321, await("AggregationGetGameOnlineTime", 3).getInt("retCode"));
        // Turning off calm-state queries clears the core's flag.
        JJAggregationManager.disableQueryAccountCalmState();
        assertFalse(core().isQueryAccountCalmState());
    }

    @Test
    public void exitDialogConfirmAndCancel() throws Exception {
        startVivo(102);
        JJAggregationManager.gameExit(1);
        idle(10);
        // gameExit shows an AlertDialog once the looper has run. Its positive button answers 0 and
        // its negative button answers 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, await("AggregationGameExit", 1).getInt("retCode"));
        JJAggregationManager.gameExit(2);
        idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, await("AggregationGameExit", 2).getInt("retCode"));
    }
}
