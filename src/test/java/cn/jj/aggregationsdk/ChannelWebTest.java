/*
 * Tests ChannelAbstract's web helpers against a local HttpServer, and its product-detail lookup.
 * serve starts the server and records each request as method, raw query and body, answering status
 * 0 with that record as data. request passes a main-looper Handler to the call under test, idles
 * until the first message arrives and returns a copy of it. stop shuts the server after each test.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import cn.jj.router.JJRouterManager;
import unnamed.ChannelAbstract;
import unnamed.ChannelManager;
import unnamed.GoodsListStore;

/**
 * ChannelAbstract's helpers: web requests to a local server and product details.
 */
public class ChannelWebTest extends ChannelTestBase {
    private HttpServer server;
    private final List<String> received = new ArrayList<>();

    private String serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // A GET with a=1 is recorded as "GET a=1 " with an empty body. A POST has a null query
            // and carries a=1 in its body.
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8");
            received.add(seen);
            byte[] answer = ("{\"status\":\"0\",\"msg\":\"\",\"data\":\"" + seen + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sso";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Message request(java.util.function.Consumer<Handler> call) throws Exception {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the Message once handleMessage returns.
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        call.accept(handler);
        // Waits up to 300 rounds of 10 ms looper time plus a 10 ms sleep. If no message arrived,
        // get(0) throws.
        for (int i = 0; i < 300 && messages.isEmpty(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        return messages.get(0);
    }

    private ChannelAbstract channel() {
        return (ChannelAbstract) ChannelManager.getInstance(app).getChannel();
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        String url = serve();
        startVivo(102);
        Message get = request(h -> channel().getRequestFromWeb(url, "{\"a\":\"1\"}", "GET", h));
        // what 0 means success, and obj is the server's reply holding the recorded request. An
        // unsupported method such as PUT gives what 1.
        assertEquals(0, get.what);
        assertTrue(((String) get.obj).contains("GET a=1 "));
        Message post = request(h -> channel().getRequestFromWeb(url, "{\"a\":\"1\"}", "POST", h));
        assertEquals(0, post.what);
        assertTrue(((String) post.obj).contains("POST null a=1"));
        assertEquals(1, request(h -> channel().getRequestFromWeb(url, "{}", "PUT", h)).what);
    }

    @Test
    public void requestTokenPostsToTheConfiguredUrl() throws Exception {
        String url = serve();
        // getRequestTokenFormWeb posts to the requestTokenUrl saved in these params.
        start("{\"channel\":\"102\",\"requestTokenUrl\":\"" + url + "\"}");
        Message msg = request(h -> channel().getRequestTokenFormWeb(7, "tok", "3", "key", h));
        assertEquals(channel().REQUEST_SSOTOKEN_FROM_WEB, msg.what);
        assertEquals(1, msg.arg1);
        assertEquals("0", new JSONObject((String) msg.obj).getString("status"));
        // The form body starts with pnid, accessToken and dwAgent taken from the arguments,
        // followed by ullMac.
        assertTrue(received.get(0).startsWith("POST null pnid=7&accessToken=tok&dwAgent=3&ullMac="));
    }

    @Test
    public void productDetailsFromTheSavedGoodsList() throws Exception {
        startVivo(102);
        // The saved list is a JSON array of strings, each string a goods object. getProductDetails
        // answers through router type 131.
        GoodsListStore.saveGoodsList(app, "[\"{\\\"GoodsID\\\":1001,\\\"GoodsName\\\":\\\"gold\\\"}\"]");
        List<String> answers = new ArrayList<>();
        JJRouterManager.addCallback(131, (code, msg) -> answers.add(code + " " + msg), false);
        channel().getProductDetails("1001");
        channel().getProductDetails("1002");
        // Goods that are found answer code 0 with the stored JSON. The unknown GoodsID 1002
        // answers code 1 with a message starting "no find goods info".
        assertEquals("0 {\"GoodsID\":1001,\"GoodsName\":\"gold\"}", answers.get(0));
        assertTrue(answers.get(1).startsWith("1 no find goods info"));
    }
}
