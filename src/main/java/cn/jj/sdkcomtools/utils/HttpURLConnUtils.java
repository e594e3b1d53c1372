/*
 * doGet and doPost both go through request. It opens the connection, applies one timeout to
 * connecting and reading, and writes a form-encoded UTF-8 body only for POST. It reads the whole
 * body into output only on status 200. Any other status leaves output untouched and returns false;
 * exceptions are logged and also return false, and the connection is disconnected in every case.
 */
package cn.jj.sdkcomtools.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP requests. True when the server answers 200; the body goes into output.
 */
public class HttpURLConnUtils {
    /**
     * Milliseconds; doPost always uses this, while doGet takes the caller's value.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    public static boolean doGet(String url, int timeout, Container.Ref<byte[]> output) {
        return request(url, "GET", null, timeout, output);
    }

    public static boolean doPost(String url, String param, Container.Ref<byte[]> output) {
        return request(url, "POST", param, DEFAULT_TIMEOUT, output);
    }

    private static boolean request(String url, String method, String body, int timeout, Container.Ref<byte[]> output) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // A null body opens no output stream, so GET sends none; setDoOutput must come before
            // getOutputStream.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet; any status but 200, even
            // another 2xx such as 204, returns false without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                // Copies in 1024-byte chunks until read returns -1; output is set only after the
                // full read, so a failure midway leaves it unchanged.
                while ((n = is.read(buffer)) != -1) {
                    bo.write(buffer, 0, n);
                }
                output.set(bo.toByteArray());
            }
            return true;
        } catch (Exception e) {
            LogUtils.logE("TK_HttpURLConnUtils", method + " " + url + " failed:" + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
