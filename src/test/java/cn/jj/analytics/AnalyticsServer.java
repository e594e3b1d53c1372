/*
 * Runs a JDK HttpServer on a loopback port that accepts analytics requests and queues each body as
 * JSON with its path. Tests read those requests one at a time with next, or by event id with
 * await. Tests aim the SDK at it through params, whose /cn, /os and /test URLs let a test tell
 * from the recorded path which server set was chosen. Construction and stop both clear the SDK's
 * static singletons by reflection, so each test's SDK starts fresh and no executor left from an
 * earlier test can send to a later server.
 */
package cn.jj.analytics;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnalyticsCore;
import unnamed.AnalyticsLog;
import unnamed.JJCoreManager;
import unnamed.UMengWrapper;

/**
 * The analytics server for the tests, on 127.0.0.1 and a free port: it keeps each request's JSON
 * (with its path under "path") and answers 500 to the first {@code failures} requests.
 */
public class AnalyticsServer {
    /**
     * Only requests answered with 200 are queued; refused and unparseable ones never appear here.
     */
    public final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();
    /**
     * Decremented on every request; while it is still positive, the request is refused with 500.
     */
    public final AtomicInteger failures = new AtomicInteger();
    private final HttpServer server;

    public AnalyticsServer() throws Exception {
        // Port 0 lets the OS pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // With failures at 1, the first request sees 1 and gets 500; later ones see 0 or less
            // and get 200.
            int code = failures.getAndDecrement() > 0 ? 500 : 200;
            if (code == 200) {
                try {
                    requests.add(new JSONObject(body).put("path", exchange.getRequestURI().getPath()));
                } catch (Exception e) {
                    // A body that is not a JSON object is answered with 400 and not queued.
                    code = 400;
                }
            }
            // The length 2 matches the two bytes of the {} body written next.
            exchange.sendResponseHeaders(code, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        resetCore();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Params naming this server's /cn, /os and /test paths as the domestic, overseas and test servers. */
    public String params(String channelName) {
        return "{\"channelName\":\"" + channelName + "\",\"serverUrl\":\"" + url("/cn")
                + "\",\"serverUrlOverSeas\":\"" + url("/os") + "\",\"serverUrlTest\":\"" + url("/test") + "\"}";
    }

    public JSONObject next(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits until every named event has arrived; each found event is returned with its request's fields. */
    public Map<String, JSONObject> await(long millis, String... eventIds) throws Exception {
        Map<String, JSONObject> found = new HashMap<>();
        long end = System.currentTimeMillis() + millis;
        // Polling in 100 ms steps rechecks the deadline at least that often, and the loop stops
        // once every id is found, leaving later requests in the queue.
        while (found.size() < eventIds.length && System.currentTimeMillis() < end) {
            JSONObject request = next(100);
            JSONArray events = request == null ? new JSONArray() : request.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                // Request-level fields are copied onto each event so callers can check them per
                // event, and batchSize is the number of events that shared the request. Events
                // nobody asked for are kept too, and a repeated id keeps the last one seen.
                event.put("productId", request.get("productId")).put("deviceId", request.get("deviceId"))
                        .put("path", request.get("path")).put("batchSize", events.length());
                found.put(event.getString("eventId"), event);
            }
        }
        for (String id : eventIds) {
            if (!found.containsKey(id)) {
                // A missing id fails the test with a list of the ids that did arrive.
                throw new AssertionError("event " + id + " not received; got " + found.keySet());
            }
        }
        return found;
    }

    public void stop() throws Exception {
        server.stop(0);
        resetCore();
    }

    /** The tests share one class loader: each starts with no core, no session id, no UMeng and no log cache. */
    private static void resetCore() throws Exception {
        Field instance = AnalyticsCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object core = instance.get(null);
        if (core != null) {
            Field executor = AnalyticsCore.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(core)).shutdownNow();
        }
        instance.set(null, null);
        Field coreInstance = JJCoreManager.class.getDeclaredField("instance");
        coreInstance.setAccessible(true);
        coreInstance.set(null, null);
        Field cacheFile = AnalyticsLog.class.getDeclaredField("cacheFile");
        cacheFile.setAccessible(true);
        cacheFile.set(null, null);
        JJAnalyticsSDK.analyticsCore = null;
        JJAnalyticsSDK.params = "";
        AnalyticsCore.setGSessionID("");
        UMengWrapper.enabled = false;
    }
}
