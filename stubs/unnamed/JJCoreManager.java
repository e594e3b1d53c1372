// Stand-in for the platform core (unnamed.JJCoreManager) and its login, order and pay-config servers.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request returns 0 when its JSON parses (5 when it does not, 4 while the server is set
 * unreachable) and is answered later on the main looper under callback id 10100 + its message
 * number: 10104 login, 10151 pay config, 10152 order, 10120 OID token, 10135, 10154, 10156,
 * 10253-10258.
 */
public class JJCoreManager {
    private static final String TAG = "TK_JJCoreManager";
    private static JJCoreManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean serverReachable = true;
    private final Map<Integer, String> catalogues = new HashMap<>();
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrderId = 1;
    private long loggedInUserId = 0;
    private int loginRequests = 0;
    private final Map<Integer, String> lastRequests = new HashMap<>();
    private String oaid = "";
    private boolean oaidEnabled = true;
    private boolean queryAccountCalmState = true;

    private JJCoreManager(Context context) {
        this.context = context;
    }

    public static synchronized JJCoreManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new JJCoreManager(app != null ? app : context);
        }
        return instance;
    }

    // ---- settings of the stand-in servers (the host or a test sets them) ----

    public synchronized void setServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    /**
     * The pay config (PayConf JSON array) the pay-config server holds for a market.
     */
    public synchronized void setGoodsCatalogue(int marketId, String payConf) {
        catalogues.put(marketId, payConf);
    }

    public synchronized int getLoginRequestCount() {
        return loginRequests;
    }

    /**
     * The last request JSON given for a message number (4 login, 52 order, ...).
     */
    public synchronized String getLastRequest(int msg) {
        return lastRequests.get(msg);
    }

    public synchronized boolean isQueryAccountCalmState() {
        return queryAccountCalmState;
    }

    public synchronized String getOAID() {
        return oaidEnabled ? oaid : "";
    }

    // ---- the core ----

    public synchronized void setOAID(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    public synchronized void disableOAID() {
        oaidEnabled = false;
    }

    public synchronized void setQueryAccountCalmState(boolean enabled) {
        queryAccountCalmState = enabled;
    }

    public int setDebugEvent(int event) {
        return 0;
    }

    public void setLoginType(int type) {
        LogUtils.logI(TAG, "setLoginType:" + type);
    }

    public void setLoginState(int state) {
        if (state == 0) {
            logout(0);
        }
    }

    public int resetLogin(int flag) {
        return logout(flag);
    }

    public synchronized int logout(int flag) {
        loggedInUserId = 0;
        return 0;
    }

    public void reportLogMsg(String msg) {
        LogUtils.logI(TAG, "reportLogMsg:" + msg);
    }

    public synchronized int partnerLogin(String loginJson) {
        loginRequests++;
        lastRequests.put(4, loginJson);
        JSONObject login = parse(loginJson);
        int ret = check(login);
        if (ret != 0) {
            return ret;
        }
        String partnerUserId = login.optString("PartnerUserID", "");
        if (partnerUserId.isEmpty() || (login.optString("SessionID", "").isEmpty() && login.optString("strParam1", "").isEmpty())) {
            answer(4, 1, "{\"RC\":\"partner user or session missing\"}");
            return 0;
        }
        Long userId = accounts.get(partnerUserId);
        if (userId == null) {
            userId = nextUserId++;
            accounts.put(partnerUserId, userId);
        }
        loggedInUserId = userId;
        JSONObject result = new JSONObject();
        put(result, "UserID", userId);
        put(result, "PartnerUserID", partnerUserId);
        put(result, "PartnerID", login.optInt("PartnerID", 0));
        put(result, "Nickname", login.optString("Nickname", "").isEmpty() ? "player" + userId : login.optString("Nickname"));
        answer(4, 0, result.toString());
        return 0;
    }

    public int loginByPartner(String loginJson) {
        return partnerLogin(loginJson);
    }

    public int queryPayConf(int marketId, int payVersion) {
        return queryPayConfForSdk(marketId, payVersion, 0);
    }

    public synchronized int queryPayConfForSdk(int marketId, int payVersion, int sdkType) {
        if (!serverReachable) {
            return 4;
        }
        JSONObject result = new JSONObject();
        put(result, "MarketID", marketId);
        String catalogue = catalogues.get(marketId);
        put(result, "PayConf", catalogue == null ? "" : catalogue);
        answer(51, 0, result.toString());
        return 0;
    }

    public synchronized int queryPayConfV2(String params) {
        JSONObject request = parse(params);
        int ret = check(request);
        if (ret != 0) {
            return ret;
        }
        String catalogue = catalogues.get(request.optInt("MarketID", 0));
        put(request, "PayConf", catalogue == null ? "" : catalogue);
        answer(56, 0, request.toString());
        return 0;
    }

    public int placeOrder(String payJson, int payVersion) {
        return placeOrder(payJson, payVersion, 0);
    }

    public int payOrderForVirtualGoods(String payJson, int payVersion, int sdkType) {
        return placeOrder(payJson, payVersion, sdkType);
    }

    /**
     * The order server: numbers the order of the logged-in user (201 when none) and answers PayInfo
     * ("k=v&k=v") built from it.
     */
    public synchronized int placeOrder(String payJson, int payVersion, int sdkType) {
        JSONObject order = parse(payJson);
        int ret = check(order);
        if (ret != 0) {
            return ret;
        }
        if (loggedInUserId == 0) {
            answer(52, 201, jsonOf("RC", "not logged in"));
            return 0;
        }
        String orderId = "JJ" + (System.currentTimeMillis() / 1000) + String.format("%04d", nextOrderId++);
        lastRequests.put(52, payJson);
        orders.put(orderId, payJson);
        String goodsId = order.optString("GoodsID", "");
        String amount = order.optString("MoneyAmount", "0");
        String name = order.optString("GoodsName", "goods " + goodsId);
        String appId = String.valueOf(PackageUtils.getApplicationMetaData(context).getInt("cn.jj.channel.sdk.product.id", 0));
        JSONObject expand = order.optJSONObject("ExpandPayParam");
        StringBuilder payInfo = new StringBuilder()
                .append("cpOrderNumber=").append(orderId).append("&cpOrderId=").append(orderId)
                .append("&productId=").append(goodsId).append("&productName=").append(name)
                .append("&productDesc=").append(name).append("&orderAmount=").append(amount)
                .append("&amount=").append(amount).append("&amountInCent=").append(amount)
                .append("&appId=").append(appId)
                .append("&vivoSignature=").append(sha256(appId + "&" + orderId + "&" + amount))
                .append("&zone_id=").append(order.optString("ZoneID", "1"))
                .append("&url_params=").append(encode("orderid=" + orderId + "&productid=" + goodsId + "&amt=" + amount))
                .append("&sdkParam=").append(encode(expand == null ? "{}" : expand.toString()));
        JSONObject result = new JSONObject();
        put(result, "PayOrderID", orderId);
        put(result, "PayInfo", payInfo.toString());
        answer(52, 0, result.toString());
        return 0;
    }

    public synchronized int queryOrderStatus(String payOrderId, String openId, int platform) {
        if (!serverReachable) {
            return 4;
        }
        boolean known = orders.containsKey(payOrderId);
        answer(54, known ? 0 : 1, jsonOf("PayOrderID", payOrderId));
        return 0;
    }

    public synchronized int getOIDRequestToken() {
        if (!serverReachable) {
            return 4;
        }
        JSONObject result = new JSONObject();
        put(result, "UserID", loggedInUserId);
        put(result, "OIDToken", UUID.randomUUID().toString());
        answer(20, 0, result.toString());
        return 0;
    }

    public int commonMiscWork(String params) {
        return echo(35, params);
    }

    public int statAppAccountInfo(String params) {
        return echo(155, params);
    }

    public int queryHISIndex(String params) {
        return echo(154, params);
    }

    public int queryEvtInfoByTag(String params) {
        return echo(156, params);
    }

    public int modifyEvtInfoByTag(String params) {
        return echo(157, params);
    }

    public int collectInfoFromApp(String params) {
        return echo(158, params);
    }

    public int sendSourceData(String params) {
        return echo(153, params);
    }

    /**
     * Accepts a request whose answer holds the request itself under "Request".
     */
    private synchronized int echo(int msg, String params) {
        JSONObject request = parse(params);
        int ret = check(request);
        if (ret == 0) {
            JSONObject result = new JSONObject();
            put(result, "Request", request);
            answer(msg, 0, result.toString());
        }
        return ret;
    }

    private int check(JSONObject request) {
        if (!serverReachable) {
            return 4;
        }
        return request == null ? 5 : 0;
    }

    private void answer(int msg, int code, String result) {
        handler.post(() -> JJRouterManager.handleMessage(10100 + msg, code, result));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.logE(TAG, "put " + key + ":" + e.getMessage());
        }
    }

    private static String jsonOf(String key, String value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- stats (AnalyticsReporter) ----

    /**
     * What the core adds to every statistic: package, product id, logged-in user and OAID.
     */
    public synchronized String getCommonInfo() {
        JSONObject info = new JSONObject();
        put(info, "PackageName", context.getPackageName());
        put(info, "ProductID", PackageUtils.getApplicationMetaData(context).getInt("cn.jj.channel.sdk.product.id", 0));
        put(info, "UserID", loggedInUserId);
        put(info, "OAID", getOAID());
        return info.toString();
    }

    /**
     * The stat server takes an event JSON and answers under callback id 10259.
     */
    public int sendEvent(String event) {
        return echo(159, event);
    }
}
