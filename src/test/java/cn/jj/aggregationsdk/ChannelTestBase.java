/*
 * Sets up a Robolectric host for the channel tests and gives them helpers that start the SDK and
 * wait for its answers. Before each test it clears the SDK singletons and init flags by reflection
 * and sets the listed router callbacks to null. It also resets the saved params and the
 * VivoUnionSDK switches, puts partner and product ids into the app meta-data, and builds a game
 * activity. Finally it installs a module bridge that posts main-thread work to the main looper and
 * records each event sent to the game. Tests call start or startVivo, then drive
 * JJAggregationManager and read answers with await.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.union.util.ConfigUtils;
import cn.jj.common.utils.CommonUtil;
import cn.jj.module_base.IModuleInterfaceBase;
import cn.jj.module_base.Modularization;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import unnamed.ChannelManager;
import unnamed.JJCoreManager;
import unnamed.UrlProvider;

/**
 * The host as the game app is: a game activity, the engine bridge recording the events the script
 * side receives, the vivo ids in the manifest meta-data, and fresh SDK singletons per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * The catalogue start installs for market 10: one pay item (method 1002, quotation type 1)
     * with one goods entry, GoodsID 1001 priced 600, all values written as strings.
     */
    static final String GOODS = "[{\"PayMethodID\":\"1002\",\"Product\":{\"QuotationType\":\"1\",\"Goods\":[{\"GoodsID\":\"1001\","
            + "\"GoodsName\":\"gold\",\"GoodsAmount\":\"60\",\"MoneyAmount\":\"600\",\"ECASchemeID\":\"3\",\"MoneyType\":\"1\","
            + "\"AppSchemeID\":\"8\",\"ProductID\":\"p1001\",\"MoneyRate\":\"100\",\"PayChannelID\":\"5\",\"ShownMoney\":\"6\"}]}}]";
    /**
     * Pay params for that goods, with GoodsID 1001 and MoneyAmount 600 both positive.
     */
    static final String PAY = "{\"GoodsID\":1001,\"GoodsName\":\"gold\",\"MoneyAmount\":600}";

    /**
     * Copy-on-write, so await can remove an event while iterating and the bridge can add events
     * from other threads.
     */
    final List<HashMap<String, Object>> events = new CopyOnWriteArrayList<>();
    Application app;
    Activity activity;

    @Before
    public void setUpHost() throws Exception {
        // Nulling each static instance field makes the next getInstance build a fresh object, so
        // no singleton state carries over between tests.
        for (Class<?> c : new Class<?>[]{TKAggregationSDK.class, ChannelManager.class, JJCoreManager.class, UrlProvider.class}) {
            set(c, "instance", null);
        }
        set(JJAggregationManager.class, "isAppInitSuccess", false);
        set(JJAggregationManager.class, "isActivityInitSuccess", false);
        // Sets the callback of each listed router type to null, dropping what an earlier test
        // registered.
        for (int type : new int[]{20, 56, 120, 121, 122, 124, 125, 126, 128, 129, 130, 131, 132, 133, 10104}) {
            JJRouterManager.addCallback(type, null, false);
        }
        ConfigUtils.cachedParams = "";
        VivoUnionSDK.setAccount(null, null, 0);
        VivoUnionSDK.setPayApproved(false);
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle meta = new Bundle();
        meta.putInt("cn.jj.channel.sdk.partner.id", 45);
        meta.putInt("cn.jj.channel.sdk.product.id", 2001);
        info.applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.init(app, activity, "0");
        // runOnMainThread posts instead of running at once, so SDK work sent to the main thread
        // runs only when a test idles the looper.
        Modularization.setModuleInterfaceBase(new IModuleInterfaceBase() {
            @Override
            public void runOnMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public void postEventForCallBack(HashMap<String, Object> args) {
                events.add(args);
            }
        });
    }

    /**
     * Writes a static field by reflection, private or not. A wrong name throws
     * NoSuchFieldException.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Saves the params as the integrator's saved config, then starts the SDK as the host does.
     */
    void start(String params) {
        SharedPrefUtils.setStringData(app, "cn.jj.channel.sp", "sp_config_params", params);
        JJAggregationManager.attachBaseContext(app);
        JJAggregationManager.initInApplication(app);
        JJAggregationManager.initInActivity(activity);
        JJAggregationManager.onCreate(activity);
        // Installs the catalogue on the same core instance that core() returns to the test.
        JJCoreManager.getInstance(app).setGoodsCatalogue(10, GOODS);
    }

    void startVivo(int channel) {
        // Market 10 matches the catalogue that start installs.
        start("{\"channel\":\"" + channel + "\",\"marketId\":\"10\",\"testMode\":\"1\",\"launcherActivity\":\"cn.example.Game\"}");
    }

    JJCoreManager core() {
        return JJCoreManager.getInstance(app);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the game side receives eventName for handle; its event_args.
     */
    JSONObject await(String eventName, int handle) throws Exception {
        // Makes up to 300 rounds of 100 ms looper time plus a 2 ms real sleep, so background
        // threads can deliver their answers. The first matching event is removed, so a later await
        // sees the next one. Its handle must equal the expected one, or the assert fails.
        for (int i = 0; i < 300; i++) {
            for (HashMap<String, Object> event : events) {
                if (eventName.equals(event.get("event_name"))) {
                    events.remove(event);
                    assertEquals(handle, event.get("luaCallBackHandle"));
                    return new JSONObject((String) event.get("event_args"));
                }
            }
            idle(100);
            Thread.sleep(2);
        }
        // fail throws, so the return below is never reached.
        fail("no event " + eventName);
        return null;
    }

    JSONObject login(int handle) throws Exception {
        // Every login through this helper uses account tom with open id open-1 and login type 1.
        VivoUnionSDK.setAccount("tom", "open-1", 20);
        JJAggregationManager.channelLogin(1, handle);
        return await("ChannelLoginResp", handle);
    }
}
