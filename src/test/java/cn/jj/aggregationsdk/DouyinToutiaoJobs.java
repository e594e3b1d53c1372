/*
 * Holds the tests the two game-SDK channels share; each subclass names its channel id through
 * channel(). Before each test it clears the permission handler and the union service's account and
 * pay answer; after each test it drops the core instance. startChannel saves only the channel id
 * and starts the SDK. loginAs sets the service account and logs in, and pay runs doPay and returns
 * its retCode. The tests cover init, login, pay, logout, exit and real-name jobs, then the code
 * mappings those jobs answer with.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionReqListener;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionInterceptor;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.UnionServiceStandIn;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.JJCoreManager;

/**
 * The jobs the Douyin ZB (142) and Toutiao (138) channels share, each run through
 * JJAggregationManager on the channel a subclass names, then the codes they rest on.
 */
public abstract class DouyinToutiaoJobs extends ChannelTestBase {
    /**
     * The id the subclass's channel is saved and started under.
     */
    abstract int channel();

    @Before
    public void setUpGameSdk() {
        // Clears the handler, so the permission checks see only the one the channel installs
        // during init.
        PermissionInterceptor.setPermissionRequestHandler(null);
        UnionServiceStandIn.clearAccount();
        UnionServiceStandIn.setPayAnswer(false);
    }

    /**
     * Some tests take the core offline; the next test class must not inherit that core.
     */
    @After
    public void dropCore() throws Exception {
        set(JJCoreManager.class, "instance", null);
    }

    void startChannel() {
        start("{\"channel\":\"" + channel() + "\"}");
        // Lets init work posted to the main looper finish before the test logs in.
        idle(10);
    }

    JSONObject loginAs(long userId, String token, int handle) throws Exception {
        // The user id comes back as PartnerUserID, and the token is what the core login request
        // carries.
        UnionServiceStandIn.setAccount(userId, "player", token);
        JJAggregationManager.channelLogin(1, handle);
        return await("ChannelLoginResp", handle);
    }

    int pay(String payJson, int handle) throws Exception {
        JJAggregationManager.doPay(payJson, 0, handle);
        return await("AggregationPayResult", handle).getInt("retCode");
    }

    @Test
    public void initInApplicationAndActivity() {
        // Saves the params directly so the application init reads them without going through
        // start.
        SharedPrefUtils.setStringData(app, "cn.jj.channel.sp", "sp_config_params", "{\"channel\":\"" + channel() + "\"}");
        JJAggregationManager.initInApplication(app);
        assertTrue(JJAggregationManager.isAppInit());
        JJAggregationManager.initInActivity(activity);
        // A second init while one runs answers 1; the running init's 0 then reaches the game.
        int[] second = {-1};
        // A direct init on the SDK while the first activity init is still pending must answer 1 at
        // once.
        TKAggregationSDK.getInstance(app).initInActivity(activity, 100057, (code, msg) -> second[0] = code);
        assertEquals(1, second[0]);
        JJAggregationManager.initInActivity(activity);
        // The flag stays false until the looper runs the pending init, which then sets it.
        assertFalse(JJAggregationManager.isActivityInit());
        idle(10);
        assertTrue(JJAggregationManager.isActivityInit());

        // The handler the channel registered tells the SDK the grant state it finds.
        List<String> answers = new ArrayList<>();
        IPermissionReqListener listener = (allGranted, permissions, results) -> answers.add(allGranted + ":" + results[0]);
        String[] camera = {Manifest.permission.CAMERA};
        // requestPermission returns true. Before the grant the listener reports false with
        // PERMISSION_DENIED, and after grantPermissions it reports true with PERMISSION_GRANTED.
        assertTrue(PermissionInterceptor.getPermissionRequestHandler().requestPermission(camera, listener));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionInterceptor.getPermissionRequestHandler().requestPermission(camera, listener);
        assertEquals("[false:" + PackageManager.PERMISSION_DENIED + ", true:" + PackageManager.PERMISSION_GRANTED + "]",
                answers.toString());
    }

    @Test
    public void channelLoginLogsInTheAccountOnTheCore() throws Exception {
        startChannel();
        JSONObject resp = loginAs(42, "token-42", 7);
        assertEquals(0, resp.getInt("retCode"));
        JSONObject user = new JSONObject(resp.getString("retMsg"));
        assertEquals("42", user.getString("PartnerUserID"));
        // partner id read from the meta-data in onCreate
        assertEquals(45, user.getInt("PartnerID"));
        // The core's login request carries the channel's token in strParam1.
        assertEquals("token-42", new JSONObject(core().getLastRequest(4)).getString("strParam1"));

        // With no account the channel login is cancelled and answers 102.
        UnionServiceStandIn.clearAccount();
        JJAggregationManager.channelLogin(1, 8);
        assertEquals(102, await("ChannelLoginResp", 8).getInt("retCode"));
    }

    @Test
    public void doPayOrdersOnTheCoreThenPaysThroughTheSdk() throws Exception {
        startChannel();
        loginAs(42, "token-42", 1);
        // The pay answer is off, so this order ends unpaid with 202. Turning it on makes the next
        // payment answer 0.
        assertEquals(202, pay(PAY, 9));
        UnionServiceStandIn.setPayAnswer(true);
        assertEquals(0, pay(PAY, 10));
    }

    @Test
    public void laterPaymentAndSdkLogoutReachTheGame() throws Exception {
        startChannel();
        loginAs(42, "token-42", 1);
        assertEquals(202, pay(PAY, 2));
        // The earlier order is paid later, while another doPay waits: both answers reach the game.
        JJAggregationManager.doPay(PAY, 0, 3);
        IUnionService service = GBCommonSDK.getService(IUnionService.class);
        // payPendingOrder settles the still-open order and returns its id. That answer carries
        // cpOrderId with productId 1001 and arrives on handle 3, ahead of that doPay's own 202.
        String orderId = ((UnionServiceStandIn) service).payPendingOrder();
        assertNotNull(orderId);
        JSONObject late = await("AggregationPayResult", 3);
        assertEquals(0, late.getInt("retCode"));
        assertEquals("cpOrderId=" + orderId + "&productId=1001", late.getString("retMsg"));
        assertEquals(202, await("AggregationPayResult", 3).getInt("retCode"));

        // A logout from the SDK's own UI sends the game back to its login page.
        service.logout(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
            }

            @Override
            public void onFailed(UserInfoResult result) {
            }
        });
        // The logout answers 101 on the login's handle, 1.
        assertEquals(101, await("ChannelLoginResp", 1).getInt("retCode"));
    }

    @Test
    public void roleLogoutExitSupportAndRealName() throws Exception {
        startChannel();
        loginAs(42, "token-42", 1);
        JJAggregationManager.uploadUserInfo("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
                + "\"areaId\":\"s1\",\"areaName\":\"one\"}", 11);
        assertEquals(0, await("UploadUserInfo", 11).getInt("retCode"));

        JJAggregationManager.channelLogout(12);
        // The first logout answers 0 and leaves the service logged out. The second finds no user
        // and answers "user is not login".
        assertEquals(0, await("AggregationChannelLogout", 12).getInt("retCode"));
        assertFalse(GBCommonSDK.getService(IUnionService.class).isLogin());
        JJAggregationManager.channelLogout(13);
        assertEquals("user is not login", await("AggregationChannelLogout", 13).getString("retMsg"));

        JJAggregationManager.gameExit(14);
        // This channel shows no exit dialog: gameExit answers 2, SUPPORT_EXIT_UI is false and
        // SUPPORT_LOGOUT is true.
        assertEquals(2, await("AggregationGameExit", 14).getInt("retCode"));
        assertTrue(JJAggregationManager.isSupport("SUPPORT_LOGOUT"));
        assertFalse(JJAggregationManager.isSupport("SUPPORT_EXIT_UI"));
        JJAggregationManager.getRealNameInfo(15);
        assertTrue(new JSONObject(await("AggregationGetRealNameInfo", 15).getString("retMsg")).getBoolean("isIgnore"));
        JJAggregationManager.authRealNameInfo(16);
        assertEquals(311, await("AggregationAuthRealNameInfo", 16).getInt("retCode"));
        JJAggregationManager.getGameOnlineTime(17);
        assertEquals(321, await("AggregationGetGameOnlineTime", 17).getInt("retCode"));
    }

    @Test
    public void loginCodes() throws Exception {
        startChannel();
        // The core refuses a login without the channel's token: its 1 becomes 105.
        assertEquals(105, loginAs(42, "", 1).getInt("retCode"));
        // A core that cannot be reached refuses at once; ErrorCodes.convert keeps its 4.
        core().setServerReachable(false);
        assertEquals(4, loginAs(42, "token-42", 2).getInt("retCode"));
    }

    @Test
    public void payCodes() throws Exception {
        startChannel();
        // Without a login the SDK refuses the payment (-101 → 201).
        assertEquals(201, pay(PAY, 20));
        loginAs(42, "token-42", 1);
        // Pay params that do not parse answer 5, even after a login.
        assertEquals(5, pay("not json", 21));
        // Order server answers: 2153..2155 → 211..213, 2157..2160 → 215, others keep their code.
        int[][] coreCodes = {{2153, 211}, {2154, 212}, {2155, 213}, {2158, 215}, {3001, 3001}};
        for (int[] pair : coreCodes) {
            JJAggregationManager.doPay(PAY, 0, 22);
            // Injects the order server's answer for the waiting doPay through router type 10152.
            // The assert message names the core code when a mapping fails.
            JJRouterManager.handleMessage(10152, pair[0], "{}");
            assertEquals("core " + pair[0], pair[1], await("AggregationPayResult", 22).getInt("retCode"));
        }
        // With the core unreachable the payment answers 4, the same code login keeps.
        core().setServerReachable(false);
        assertEquals(4, pay(PAY, 23));
    }
}
