/*
 * Every public entry point funnels into collect, which stamps an event with time, channel and
 * session and either queues it or hands it to the single daemon executor thread for an immediate
 * send. scheduleFlush puts flush on that same thread at a fixed delay, so scheduled batches and
 * realtime sends never run at the same time. send builds the request body from the device id and
 * info fixed at construction and picks the server URL that ServerUrls loaded in the constructor.
 * The queue is the one state shared between caller threads and the executor, and it is touched
 * only while locked on itself.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jj.analytics.JJAnalyticsSDK;
import cn.jj.analytics.utils.JJDataUtils;
import cn.jj.sdkcomtools.utils.Container;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics engine behind JJAnalyticsSDK. Events are collected while the user has not
 * declined GDPR, queued, and sent as one batch every sendDataInterval seconds (only on Wi-Fi once
 * setSendDataOnlyWifi(true)); realtime events go at once. A request is a JSON POST to the chosen
 * server of the set named in the params: {"productId", "deviceId", "device": {...}, "events":
 * [{"eventId", "time", "channel", "sessionId", "params": {...}}]}. A batch the server doesn't take
 * goes back to the queue.
 */
public class AnalyticsCore {
    private static final String TAG = "JA.AnalyticsCore";
    private static final String PREF_NAME = "jj_analytics";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String LOG_FILE = "jj_analytics_log.txt";
    private static final int DEFAULT_SEND_INTERVAL = 30;

    /**
     * Set once by sharedInstance under the class lock; later productID and cid arguments are
     * ignored.
     */
    private static AnalyticsCore instance;
    /**
     * An empty string means unset, so events fall back to the core's own sessionId.
     */
    private static volatile String gSessionID = "";

    private final Context context;
    private final int productID;
    private final String deviceId;
    private final JSONObject deviceInfo;
    /**
     * Guarded by synchronizing on the list itself, because callers add from any thread while flush
     * and realtime sends drain or refill it on the executor thread.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    private final ScheduledExecutorService executor;
    /**
     * The pending fixed-delay flush, kept so that a new interval can cancel it before scheduling a
     * replacement.
     */
    private ScheduledFuture<?> flushTask;
    private volatile String channel;
    /**
     * Starts random, so events sent before the first onResume still carry a session id.
     */
    private volatile String sessionId = UUID.randomUUID().toString();
    /**
     * Zero until the first onResume, which onPause reads as "no duration known" and reports as 0.
     */
    private volatile long resumeTime;
    private volatile long upgradeStartTime;
    private volatile int sendDataInterval = DEFAULT_SEND_INTERVAL;
    private volatile boolean onlyWifi = false;
    private volatile boolean gdprAgree = true;
    private volatile boolean overSeas = false;
    private volatile boolean testMode = false;

    /**
     * Creates the one core on the first call; later calls return it unchanged.
     */
    public static synchronized AnalyticsCore sharedInstance(Context context, int productID, String cid) {
        if (instance == null) {
            // The application context is stored so the singleton does not hold on to an Activity
            // passed in by the first caller.
            instance = new AnalyticsCore(context.getApplicationContext(), productID, cid);
        }
        return instance;
    }

    /**
     * A session id the game sets; while it is set, events carry it instead of the core's own.
     */
    public static void setGSessionID(String sessionID) {
        gSessionID = sessionID == null ? "" : sessionID;
    }

    private AnalyticsCore(Context context, int productID, String cid) {
        this.context = context;
        this.productID = productID;
        JSONObject params = JJDataUtils.parseParams(JJAnalyticsSDK.getParams());
        // Must run before scheduleFlush, since every send picks its URL from what ServerUrls
        // loaded here; missing params load from an empty object.
        ServerUrls.load(params == null ? new JSONObject() : params);
        this.channel = TextUtils.isEmpty(cid) ? JJAnalyticsSDK.channelName : cid;
        // The device id is read before collectDeviceInfo because that info copies it under
        // "deviceId".
        this.deviceId = loadDeviceId();
        this.deviceInfo = collectDeviceInfo();
        // One thread runs both the scheduled flushes and the realtime sends; it is a daemon, so it
        // does not keep the process alive on its own.
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "JJAnalytics");
            thread.setDaemon(true);
            return thread;
        });
        // Needs the executor built above; the first flush runs one full interval after
        // construction.
        scheduleFlush();
        AnalyticsLog.d(TAG, "created, product:" + productID + " channel:" + channel + " deviceId:" + deviceId);
    }

    public void enterGamePage(int gameID) {
        collect("enter_game_page", map("gameID", String.valueOf(gameID)), false);
    }

    public void enterLoginPage() {
        collect("enter_login_page", null, false);
    }

    public void userLogin(String firstUserID) {
        collect("user_login", map("userID", firstUserID), false);
    }

    public void userLogout() {
        collect("user_logout", null, false);
    }

    public void event(Context context, String eventID, boolean realtime) {
        collect(eventID, null, realtime);
    }

    public void event(Context context, String eventID, String msg) {
        collect(eventID, map("msg", msg), false);
    }

    public void event(Context context, String eventID, Map<String, String> params) {
        collect(eventID, params, false);
    }

    public void eventRealtimeUpload(Context context, String eventID, Map<String, String> params) {
        collect(eventID, params, true);
    }

    /**
     * Each resume starts a new session; the pause after it reports how long it lasted.
     */
    public void onResume(Context context) {
        sessionId = UUID.randomUUID().toString();
        resumeTime = System.currentTimeMillis();
        BackgroundStateUtils.setForeground(true);
        collect("session_start", map("page", context.getClass().getSimpleName()), false);
    }

    public void onPause(Context context) {
        BackgroundStateUtils.setForeground(false);
        // Example: resume at 1000 ms and pause at 4500 ms reports "3500"; a pause with no earlier
        // resume reports "0".
        long duration = resumeTime == 0 ? 0 : System.currentTimeMillis() - resumeTime;
        collect("session_end", map("duration", String.valueOf(duration)), false);
    }

    public void onUpgradeStart() {
        upgradeStartTime = System.currentTimeMillis();
        collect("upgrade_start", null, false);
    }

    public void onUpgradeEnd(int userId, int oldv) {
        Map<String, String> params = map("userID", String.valueOf(userId));
        params.put("oldVersion", String.valueOf(oldv));
        // Like the session duration, this is 0 when onUpgradeStart was never called, otherwise the
        // elapsed milliseconds since it.
        params.put("cost", String.valueOf(upgradeStartTime == 0 ? 0 : System.currentTimeMillis() - upgradeStartTime));
        collect("upgrade_end", params, false);
    }

    public void uploadNetLatency(String host, String path, Map<String, String> params) {
        // Copies the caller's map so that adding host and path never changes it; those two keys
        // overwrite same-named entries in the copy.
        Map<String, String> latency = params == null ? new HashMap<>() : new HashMap<>(params);
        latency.put("host", host);
        latency.put("path", path);
        collect("net_latency", latency, false);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo.toString();
    }

    /**
     * Seconds between two batches; values below 1 are ignored.
     */
    public void setSendDataInterval(int sendDataInterval) {
        if (sendDataInterval < 1) {
            AnalyticsLog.w(TAG, "setSendDataInterval ignored:" + sendDataInterval);
            return;
        }
        this.sendDataInterval = sendDataInterval;
        // Rescheduling cancels the old task without interrupting a flush already running, so
        // changing the interval from 30 to 10 delays the next batch by 10 seconds from now.
        scheduleFlush();
    }

    public void setSendDataOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setLogEnabled(boolean logEnabled) {
        AnalyticsLog.enabled = logEnabled;
    }

    /**
     * Log lines are written to files/jj_analytics_log.txt in groups of logSize lines; the file
     * starts over when it would pass logFileMaxSize KB.
     */
    public void setWriteLogCacheToFile(int logSize, int logFileMaxSize) {
        // The size is given in KB and turned into bytes here, e.g. 512 becomes 524288.
        AnalyticsLog.setCacheFile(new File(context.getFilesDir(), LOG_FILE), logSize, logFileMaxSize * 1024L);
    }

    public void makeSureDomestic() {
        overSeas = false;
    }

    public void makeSureOverSeas() {
        overSeas = true;
    }

    public void openTestMode() {
        testMode = true;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Without the user's consent no event is collected.
     */
    public void setEUGDPR(boolean userAgree) {
        gdprAgree = userAgree;
    }

    private void collect(String eventId, Map<String, String> params, boolean realtime) {
        if (!gdprAgree) {
            AnalyticsLog.d(TAG, "no GDPR consent, event dropped:" + eventId);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("eventId", eventId);
            event.put("time", System.currentTimeMillis());
            event.put("channel", channel);
            // A session id set by the game wins over the one onResume generates.
            event.put("sessionId", TextUtils.isEmpty(gSessionID) ? sessionId : gSessionID);
            // A null params map becomes an empty JSON object, so every event has a params key.
            event.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (JSONException e) {
            AnalyticsLog.w(TAG, "event " + eventId + " not built:" + e.getMessage());
            return;
        }
        AnalyticsLog.d(TAG, (realtime ? "realtime " : "queued ") + event);
        if (realtime) {
            // A realtime send does not check onlyWifi; if it fails, the event goes to the end of
            // the queue and leaves with the next batch.
            executor.execute(() -> {
                if (!send(Collections.singletonList(event))) {
                    synchronized (queue) {
                        queue.add(event);
                    }
                }
            });
        } else {
            synchronized (queue) {
                queue.add(event);
            }
        }
    }

    private synchronized void scheduleFlush() {
        if (flushTask != null) {
            flushTask.cancel(false);
        }
        // The initial delay equals the period, and the fixed delay means the next run is counted
        // from the end of the previous flush, so a slow POST never overlaps with the next one.
        flushTask = executor.scheduleWithFixedDelay(this::flush, sendDataInterval, sendDataInterval, TimeUnit.SECONDS);
    }

    private void flush() {
        if (onlyWifi && !isWifi()) {
            AnalyticsLog.d(TAG, "waiting for Wi-Fi, queued:" + queue.size());
            return;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The queue is copied and cleared while locked, so the network call below runs without
            // the lock and callers can keep adding events.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        if (!send(batch)) {
            synchronized (queue) {
                // A failed batch goes back to the front, ahead of anything queued in the meantime.
                // Example: [a, b] taken, c added, send fails, queue becomes [a, b, c].
                queue.addAll(0, batch);
            }
        }
    }

    private boolean send(List<JSONObject> events) {
        String url = ServerUrls.pick(overSeas, testMode);
        // With no URL, send returns false so the caller keeps the events instead of losing them.
        if (TextUtils.isEmpty(url)) {
            AnalyticsLog.w(TAG, "no server url in the params, " + events.size() + " event(s) kept");
            return false;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productID);
            body.put("deviceId", deviceId);
            body.put("device", deviceInfo);
            body.put("events", new JSONArray(events));
        } catch (JSONException e) {
            return false;
        }
        // Only the success flag is used; the response bytes go into a reference that is dropped.
        boolean ok = HttpURLConnUtils.doPost(url, body.toString(), new Container.Ref<byte[]>());
        AnalyticsLog.d(TAG, "sent " + events.size() + " event(s) to " + url + (ok ? " ok" : " failed"));
        return ok;
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as not Wi-Fi, so an onlyWifi
        // flush waits.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private String loadDeviceId() {
        // The id is created once and saved in preferences, so later launches reuse it for as long
        // as the preferences are kept.
        String id = SharedPrefUtils.getStringData(context, PREF_NAME, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPrefUtils.setStringData(context, PREF_NAME, KEY_DEVICE_ID, id);
        }
        return id;
    }

    private JSONObject collectDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("deviceId", deviceId);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("language", Locale.getDefault().toString());
            info.put("packageName", context.getPackageName());
            // This lookup comes last, so if it throws, every field above is already in the object
            // and only appVersion is missing.
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersion", pkg.versionName);
        } catch (Exception e) {
            AnalyticsLog.w(TAG, "device info incomplete:" + e.getMessage());
        }
        return info;
    }

    private static Map<String, String> map(String key, String value) {
        // Returns a mutable map, which onUpgradeEnd relies on to add more keys.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
