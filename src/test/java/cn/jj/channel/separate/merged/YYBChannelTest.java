package cn.jj.channel.separate.merged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import cn.jj.aggregationsdk.JJAggregationManager;
import cn.jj.aggregationsdk.TKAggregationSDK;
import cn.jj.common.utils.CommonUtil;
import cn.jj.module_base.IModuleInterfaceBase;
import cn.jj.module_base.Modularization;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import unnamed.ChannelManager;
import unnamed.JJCoreManager;

/**
 * The YYB channel (config channel 7) as the game drives it through JJAggregationManager, with the
 * YSDK and platform-core stand-ins behind it; the game side's events are read from its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class YYBChannelTest {
    private static final String PARAMS = "{\"channel\":\"7\",\"drawableId\":\"" + android.R.drawable.star_on
            + "\",\"goodurl\":\"goods/icon\"}";
    private static final String PAY = "{\"GoodsID\":\"3001\",\"MoneyAmount\":\"600\",\"GoodsName\":\"gold\"}";

    private final List<HashMap<String, Object>> events = new ArrayList<>();
    private Application app;
    private Activity activity;
    private JJCoreManager core;

    @Before
    public void setUp() throws Exception {
        Modularization.setModuleInterfaceBase(new IModuleInterfaceBase() {
            @Override
            public void runOnMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postEventForCallBack(HashMap<String, Object> args) {
                events.add(args);
            }
        });
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.init(app, activity, "0");
        YSDKApi.setAccount(null, null, null, null, null);
        YSDKApi.setPayConfirmed(false);
        YSDKApi.logout();
        core = JJCoreManager.getInstance(app);
        core.setServerReachable(true);
        startProcess(PARAMS);
    }

    /** What a new app process does: the saved params are read afresh and the application inits. */
    private void startProcess(String params) throws Exception {
        for (Class<?> c : new Class<?>[]{ChannelManager.class, TKAggregationSDK.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SharedPrefUtils.setStringData(app, "cn.jj.channel.sp", "sp_config_params", params);
        JJAggregationManager.initInApplication(app);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last event of that name the game side received, as {retCode, retMsg, handle}. */
    private JSONObject event(String name) throws Exception {
        for (int i = events.size() - 1; i >= 0; i--) {
            HashMap<String, Object> e = events.get(i);
            if (name.equals(e.get("event_name"))) {
                JSONObject args = new JSONObject((String) e.get("event_args"));
                args.put("handle", e.get("luaCallBackHandle"));
                return args;
            }
        }
        return null;
    }

    private JSONObject login(ePlatform platform, String openId, String token) throws Exception {
        YSDKApi.setAccount(platform, openId, token, "nick-" + openId, "pic/" + openId);
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.channelLogin(1, 11);
        idle();
        return event("ChannelLoginResp");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void initNeedsDrawableAndGoodsUrlAndInitsYsdkOnce() throws Exception {
        assertTrue(JJAggregationManager.isAppInit());
        int inits = YSDKApi.getInitCount();
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.initInActivity(activity);
        assertTrue(JJAggregationManager.isActivityInit());
        assertEquals(inits + 1, YSDKApi.getInitCount());

        startProcess(PARAMS.replace("\"7\"", "\"151\""));
        assertTrue(JJAggregationManager.isAppInit());
        assertTrue(JJAggregationManager.isYYBChannel());
        startProcess("{\"channel\":\"7\",\"drawableId\":\"0\"}");
        assertFalse(JJAggregationManager.isAppInit());
    }

    @Test
    public void loginWithQqOrWxReportsPartnerLoginAndProfile() throws Exception {
        assertTrue(JJAggregationManager.isYYBChannel());
        JJAggregationManager.channelLogin(1, 10);
        assertEquals(113, event("ChannelLoginResp").getInt("retCode"));

        JSONObject qq = login(ePlatform.QQ, "qq-open-1", "qq-token");
        assertEquals(0, qq.getInt("retCode"));
        assertEquals(11, qq.getInt("handle"));
        JSONObject qqMsg = new JSONObject(qq.getString("retMsg"));
        assertEquals(45, qqMsg.getInt("PartnerID"));
        assertEquals("qq-open-1", qqMsg.getString("PartnerUserID"));
        assertEquals("nick-qq-open-1", qqMsg.getString("tencentNickName"));
        assertEquals("pic/qq-open-1/100", qqMsg.getString("pictureLarge"));
        assertEquals("pic/qq-open-1/30", qqMsg.getString("pictureSmall"));

        JSONObject wxMsg = new JSONObject(login(ePlatform.WX, "wx-open-2", "wx-token").getString("retMsg"));
        assertEquals(42, wxMsg.getInt("PartnerID"));
        assertEquals("nick-wx-open-2", wxMsg.getString("tencentNickName"));
    }

    @Test
    public void loginUiClosedAndKickOutLogOutBothSessions() throws Exception {
        assertEquals(102, login(null, null, null).getInt("retCode"));

        assertEquals(0, login(ePlatform.QQ, "qq-open-3", "qq-token").getInt("retCode"));
        YSDKApi.signInElsewhere();
        idle();
        assertEquals(101, event("ChannelLoginResp").getInt("retCode"));
        assertNull(YSDKApi.getSession());
        JJAggregationManager.getOIDRequestToken(12);
        idle();
        assertEquals(0, new JSONObject(event("GetOIDTokenResp").getString("retMsg")).getLong("UserID"));
    }

    @Test
    public void payNeedsLoginAndReportsUnpaidOrPaid() throws Exception {
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.doPay(PAY, 0, 20);
        assertEquals(201, event("AggregationPayResult").getInt("retCode"));
        JJAggregationManager.doPay("{\"GoodsName\":\"gold\"}", 0, 21);
        assertEquals(5, event("AggregationPayResult").getInt("retCode"));

        login(ePlatform.QQ, "qq-open-4", "qq-token");
        JJAggregationManager.doPay(PAY, 0, 22);
        idle();
        JSONObject pay = event("AggregationPayResult");
        assertEquals(202, pay.getInt("retCode"));
        assertEquals(22, pay.getInt("handle"));
        UserLoginRet session = YSDKApi.getSession();
        JSONObject outer = new JSONObject(new JSONObject(core.getLastOrder()).getString("OuterParam"));
        assertEquals("qq-open-4", outer.getString("openid"));
        assertEquals(session.getAccessToken(), outer.getString("access_token"));
        assertEquals(session.getPayToken(), outer.getString("paytoken"));
        assertEquals(session.pf_key, outer.getString("pfkey"));
        assertEquals("goods/icon", outer.getString("goodurl"));

        YSDKApi.setPayConfirmed(true);
        JJAggregationManager.doPay(PAY, 0, 23);
        idle();
        assertEquals(0, event("AggregationPayResult").getInt("retCode"));
    }

    @Test
    public void roleLogoutExitAndChannelAnswers() throws Exception {
        login(ePlatform.WX, "wx-open-5", "wx-token");
        JJAggregationManager.uploadUserInfo("{\"areaId\":\"2\",\"areaName\":\"east\",\"roleId\":\"r9\","
                + "\"roleName\":\"hero\",\"roleLevel\":7}", 30);
        assertEquals(0, event("UploadUserInfo").getInt("retCode"));
        assertEquals("r9", YSDKApi.getReportedRole().get("roleId"));
        assertEquals(7, YSDKApi.getReportedRole().get("level"));
        JJAggregationManager.uploadUserInfo("not json", 31);
        assertEquals(1, event("UploadUserInfo").getInt("retCode"));

        JJAggregationManager.channelLogout(32);
        assertEquals(0, event("AggregationChannelLogout").getInt("retCode"));
        assertNull(YSDKApi.getSession());

        JJAggregationManager.gameExit(33);
        assertEquals(2, event("AggregationGameExit").getInt("retCode"));
        assertTrue(JJAggregationManager.isSupport("SUPPORT_LOGOUT"));
        assertFalse(JJAggregationManager.isSupport("SUPPORT_EXIT_UI"));
        JJAggregationManager.getRealNameInfo(34);
        JSONObject realName = event("AggregationGetRealNameInfo");
        assertEquals(0, realName.getInt("retCode"));
        assertTrue(new JSONObject(realName.getString("retMsg")).getBoolean("isIgnore"));
        JJAggregationManager.authRealNameInfo(35);
        assertEquals(311, event("AggregationAuthRealNameInfo").getInt("retCode"));
        JJAggregationManager.getGameOnlineTime(36);
        assertEquals(321, event("AggregationGetGameOnlineTime").getInt("retCode"));

        JJAggregationManager.onActivityResult(10102, Activity.RESULT_OK, null);
        assertEquals(10102, YSDKApi.getLastActivityResult()[0]);
    }

    // ------------------------------------------------- mappings the jobs rest on

    @Test
    public void orderCarriesQqPayTokenOrWxAccessTokenAsOpenKey() throws Exception {
        login(ePlatform.QQ, "qq-open-6", "qq-token");
        JJAggregationManager.doPay(PAY, 0, 40);
        idle();
        JSONObject qq = new JSONObject(new JSONObject(core.getLastOrder()).getString("OuterParam"));
        assertEquals("qq", qq.getString("source"));
        assertEquals(YSDKApi.getSession().getPayToken(), qq.getString("openkey"));

        login(ePlatform.WX, "wx-open-6", "wx-token");
        JJAggregationManager.doPay(PAY, 0, 41);
        idle();
        JSONObject wx = new JSONObject(new JSONObject(core.getLastOrder()).getString("OuterParam"));
        assertEquals("weixin", wx.getString("source"));
        assertEquals("wx-token", wx.getString("openkey"));
    }

    @Test
    public void partnerLoginFailuresMapToLoginCodes() throws Exception {
        // The core refuses a login without a session token: its answer 1 is reported as 105.
        assertEquals(105, login(ePlatform.QQ, "qq-open-7", "").getInt("retCode"));

        // An unreachable core (4) is retried MAX_RETRY_COUNT times, then reported.
        core.setServerReachable(false);
        int before = core.getLoginRequestCount();
        login(ePlatform.WX, "wx-open-7", "wx-token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, event("ChannelLoginResp").getInt("retCode"));
        assertEquals(9, core.getLoginRequestCount() - before);
    }

    @Test
    public void payFailuresMapToPayCodes() throws Exception {
        login(ePlatform.QQ, "qq-open-8", "qq-token");
        core.setServerReachable(false);
        JJAggregationManager.doPay(PAY, 0, 50);
        assertEquals(4, event("AggregationPayResult").getInt("retCode"));

        // The YSDK session ended behind the channel's back: buyGoods answers 3100, reported as 201.
        core.setServerReachable(true);
        YSDKApi.logout();
        JJAggregationManager.doPay(PAY, 0, 51);
        idle();
        JSONObject pay = event("AggregationPayResult");
        assertEquals(201, pay.getInt("retCode"));
        assertEquals(51, pay.getInt("handle"));
        assertNotNull(pay.getString("retMsg"));
    }
}
