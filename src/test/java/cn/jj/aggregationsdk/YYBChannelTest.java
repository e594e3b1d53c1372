/*
 * Exercises the YYB channel through JJAggregationManager, with YSDKApi and the platform core
 * behind it. The tests cover init, QQ and WX login, kick-out, pay, role report, logout, exit and
 * the channel's fixed answers, then the source/openkey and error-code mappings. Before each test
 * the YSDK account, pay confirmation and session are reset, and open() rebuilds both SDK
 * singletons from freshly saved params. The helpers login, pay and lastOrderOuterParam each make
 * one call and return what the awaited event for its handle carries.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import unnamed.ChannelManager;

/**
 * Each job of the YYB channel (config channel 7, 151 where said) through JJAggregationManager,
 * with the YSDK and platform-core stand-ins behind it, read from the events the game side receives;
 * then the platform and code mappings those jobs rest on.
 */
public class YYBChannelTest extends ChannelTestBase {
    /**
     * Config channel 7 with a real drawable id and a goods url; the init test shows that
     * drawableId "0" with no goodurl makes app init fail.
     */
    private static final String YYB = "{\"channel\":\"7\",\"drawableId\":\"" + android.R.drawable.star_on
            + "\",\"goodurl\":\"goods/icon\"}";

    @Before
    public void setUpYsdk() {
        // Clears any account, pay confirmation or session an earlier test left in YSDKApi.
        YSDKApi.setAccount(null, null, null, null, null);
        YSDKApi.setPayConfirmed(false);
        YSDKApi.logout();
        open(YYB);
    }

    /** A new app process: the saved params are read afresh and the application inits. */
    private void open(String params) {
        try {
            set(TKAggregationSDK.class, "instance", null);
            set(ChannelManager.class, "instance", null);
        } catch (Exception e) {
            // A reflection failure fails the test here, instead of letting it run on the previous
            // singletons.
            throw new AssertionError(e);
        }
        SharedPrefUtils.setStringData(app, "cn.jj.channel.sp", "sp_config_params", params);
        JJAggregationManager.initInApplication(app);
    }

    private JSONObject login(ePlatform platform, String openId, String token, int handle) throws Exception {
        // YSDK answers the login with this account; a null platform stands for a login UI closed
        // with no account, which is reported as 102.
        YSDKApi.setAccount(platform, openId, token, "nick-" + openId, "pic/" + openId);
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.channelLogin(1, handle);
        return await("ChannelLoginResp", handle);
    }

    private int pay(String params, int handle) throws Exception {
        JJAggregationManager.doPay(params, 0, handle);
        return await("AggregationPayResult", handle).getInt("retCode");
    }

    private JSONObject lastOrderOuterParam() throws Exception {
        // OuterParam of the last type-52 request is a JSON string inside the order JSON, so it is
        // parsed twice.
        return new JSONObject(new JSONObject(core().getLastRequest(52)).getString("OuterParam"));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void initNeedsDrawableAndGoodsUrlAndInitsYsdkOnce() {
        assertTrue(JJAggregationManager.isAppInit());
        // Two initInActivity calls raise YSDK's init count by only one: the second does not init
        // YSDK again.
        int inits = YSDKApi.getInitCount();
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.initInActivity(activity);
        assertTrue(JJAggregationManager.isActivityInit());
        assertEquals(inits + 1, YSDKApi.getInitCount());

        // Config channel 151 also counts as YYB.
        open(YYB.replace("\"7\"", "\"151\""));
        assertTrue(JJAggregationManager.isAppInit());
        assertTrue(JJAggregationManager.isYYBChannel());
        open("{\"channel\":\"7\",\"drawableId\":\"0\"}");
        assertFalse(JJAggregationManager.isAppInit());
    }

    @Test
    public void loginWithQqOrWxReportsPartnerLoginAndProfile() throws Exception {
        assertTrue(JJAggregationManager.isYYBChannel());
        JJAggregationManager.channelLogin(1, 10);
        // Before initInActivity a login is answered 113.
        assertEquals(113, await("ChannelLoginResp", 10).getInt("retCode"));

        JSONObject qq = login(ePlatform.QQ, "qq-open-1", "qq-token", 11);
        assertEquals(0, qq.getInt("retCode"));
        JSONObject qqMsg = new JSONObject(qq.getString("retMsg"));
        // PartnerID is 45 for a QQ account and 42 for a WX account.
        assertEquals(45, qqMsg.getInt("PartnerID"));
        assertEquals("qq-open-1", qqMsg.getString("PartnerUserID"));
        assertEquals("nick-qq-open-1", qqMsg.getString("tencentNickName"));
        // The picture urls are the account's picture with "/100" (large) and "/30" (small)
        // appended.
        assertEquals("pic/qq-open-1/100", qqMsg.getString("pictureLarge"));
        assertEquals("pic/qq-open-1/30", qqMsg.getString("pictureSmall"));

        JSONObject wxMsg = new JSONObject(login(ePlatform.WX, "wx-open-2", "wx-token", 12).getString("retMsg"));
        assertEquals(42, wxMsg.getInt("PartnerID"));
        assertEquals("nick-wx-open-2", wxMsg.getString("tencentNickName"));
    }

    @Test
    public void loginUiClosedAndKickOutLogOutBothSessions() throws Exception {
        assertEquals(102, login(null, null, null, 13).getInt("retCode"));

        assertEquals(0, login(ePlatform.QQ, "qq-open-3", "qq-token", 14).getInt("retCode"));
        // A sign-in elsewhere sends a second ChannelLoginResp for handle 14 with retCode 101, and
        // clears the YSDK session.
        YSDKApi.signInElsewhere();
        assertEquals(101, await("ChannelLoginResp", 14).getInt("retCode"));
        assertNull(YSDKApi.getSession());
        JJAggregationManager.getOIDRequestToken(15);
        // After the kick-out, the OID token reports UserID 0, so the platform session has ended as
        // well.
        assertEquals(0, new JSONObject(await("GetOIDTokenResp", 15).getString("retMsg")).getLong("UserID"));
    }

    @Test
    public void payNeedsLoginAndReportsUnpaidOrPaid() throws Exception {
        JJAggregationManager.initInActivity(activity);
        assertEquals(201, pay(PAY, 20));
        // Params that lack required fields are answered 5, even before login.
        assertEquals(5, pay("{\"GoodsName\":\"gold\"}", 21));

        login(ePlatform.QQ, "qq-open-4", "qq-token", 22);
        // 202 means the order was sent but YSDK did not confirm the payment; once
        // setPayConfirmed(true) is set the same pay returns 0.
        assertEquals(202, pay(PAY, 23));
        UserLoginRet session = YSDKApi.getSession();
        // The order's OuterParam carries the live session's openid, access token, pay token and pf
        // key, plus the configured goodurl.
        JSONObject outer = lastOrderOuterParam();
        assertEquals("qq-open-4", outer.getString("openid"));
        assertEquals(session.getAccessToken(), outer.getString("access_token"));
        assertEquals(session.getPayToken(), outer.getString("paytoken"));
        assertEquals(session.pf_key, outer.getString("pfkey"));
        assertEquals("goods/icon", outer.getString("goodurl"));

        YSDKApi.setPayConfirmed(true);
        assertEquals(0, pay(PAY, 24));
    }

    @Test
    public void roleLogoutExitAndChannelAnswers() throws Exception {
        login(ePlatform.WX, "wx-open-5", "wx-token", 30);
        // roleLevel arrives as a number; the string roleCTime in extMap is reported to YSDK as the
        // long createTime 1700000000.
        JJAggregationManager.uploadUserInfo("{\"areaId\":\"2\",\"areaName\":\"east\",\"roleId\":\"r9\","
                + "\"roleName\":\"hero\",\"roleLevel\":7,\"extMap\":{\"roleCTime\":\"1700000000\"}}", 31);
        assertEquals(0, await("UploadUserInfo", 31).getInt("retCode"));
        assertEquals("r9", YSDKApi.getReportedRole().get("roleId"));
        assertEquals(7, YSDKApi.getReportedRole().get("level"));
        assertEquals(1700000000L, YSDKApi.getReportedRole().get("createTime"));
        JJAggregationManager.uploadUserInfo("not json", 32);
        // Text that is not JSON is answered 1.
        assertEquals(1, await("UploadUserInfo", 32).getInt("retCode"));

        JJAggregationManager.channelLogout(33);
        assertEquals(0, await("AggregationChannelLogout", 33).getInt("retCode"));
        assertNull(YSDKApi.getSession());

        JJAggregationManager.gameExit(34);
        // gameExit answers 2; the channel reports logout support but no exit UI of its own.
        assertEquals(2, await("AggregationGameExit", 34).getInt("retCode"));
        assertTrue(JJAggregationManager.isSupport("SUPPORT_LOGOUT"));
        assertFalse(JJAggregationManager.isSupport("SUPPORT_EXIT_UI"));
        JJAggregationManager.getRealNameInfo(35);
        JSONObject realName = await("AggregationGetRealNameInfo", 35);
        assertEquals(0, realName.getInt("retCode"));
        // Real-name info answers 0 with isIgnore true; real-name auth and online time answer the
        // fixed codes 311 and 321.
        assertTrue(new JSONObject(realName.getString("retMsg")).getBoolean("isIgnore"));
        JJAggregationManager.authRealNameInfo(36);
        assertEquals(311, await("AggregationAuthRealNameInfo", 36).getInt("retCode"));
        JJAggregationManager.getGameOnlineTime(37);
        assertEquals(321, await("AggregationGetGameOnlineTime", 37).getInt("retCode"));

        // Activity results are passed on to YSDK with their request code.
        JJAggregationManager.onActivityResult(10102, Activity.RESULT_OK, null);
        assertEquals(10102, YSDKApi.getLastActivityResult()[0]);
    }

    // ------------------------------------------------- mappings the jobs rest on

    @Test
    public void orderCarriesQqPayTokenOrWxAccessTokenAsOpenKey() throws Exception {
        login(ePlatform.QQ, "qq-open-6", "qq-token", 40);
        pay(PAY, 41);
        JSONObject qq = lastOrderOuterParam();
        assertEquals("qq", qq.getString("source"));
        // For QQ the openkey is the session's pay token; for WX it is the access token, here the
        // "wx-token" used to log in.
        assertEquals(YSDKApi.getSession().getPayToken(), qq.getString("openkey"));

        login(ePlatform.WX, "wx-open-6", "wx-token", 42);
        pay(PAY, 43);
        JSONObject wx = lastOrderOuterParam();
        assertEquals("weixin", wx.getString("source"));
        assertEquals("wx-token", wx.getString("openkey"));
    }

    @Test
    public void partnerLoginFailuresMapToLoginCodes() throws Exception {
        // The core refuses a login without a session token; its answer 1 is reported as 105.
        assertEquals(105, login(ePlatform.QQ, "qq-open-7", "", 50).getInt("retCode"));

        // An unreachable core (4) is retried MAX_RETRY_COUNT times, then reported.
        core().setServerReachable(false);
        int before = core().getLoginRequestCount();
        assertEquals(4, login(ePlatform.WX, "wx-open-7", "wx-token", 51).getInt("retCode"));
        // Nine login requests in all reach the core for this one login before 4 is reported.
        assertEquals(9, core().getLoginRequestCount() - before);
    }

    @Test
    public void payFailuresMapToPayCodes() throws Exception {
        login(ePlatform.QQ, "qq-open-8", "qq-token", 60);
        core().setServerReachable(false);
        // An unreachable core during pay is also reported as 4.
        assertEquals(4, pay(PAY, 61));

        // The YSDK session ended behind the channel's back: buyGoods answers 3100, reported as 201.
        core().setServerReachable(true);
        YSDKApi.logout();
        assertEquals(201, pay(PAY, 62));
    }
}
