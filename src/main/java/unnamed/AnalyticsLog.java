package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The analytics module's logger. d lines reach logcat only while AnalyticsCore.setLogEnabled(true)
 * holds; w lines always do. Once a cache file is set, every line is also kept and written to it
 * in groups of logSize lines; a file that would pass its size limit starts over.
 */
public class AnalyticsLog {
    static volatile boolean enabled = false;

    private static final List<String> pending = new ArrayList<>();
    private static File cacheFile;
    private static int cacheLines;
    private static long maxFileBytes;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
        cache("D", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        cache("W", tag, msg);
    }

    static synchronized void setCacheFile(File file, int logSize, long maxBytes) {
        cacheFile = file;
        cacheLines = Math.max(1, logSize);
        maxFileBytes = maxBytes;
        pending.clear();
    }

    private static synchronized void cache(String level, String tag, String msg) {
        if (cacheFile == null) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        pending.add(time + " " + level + "/" + tag + ": " + msg + "\n");
        if (pending.size() < cacheLines) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String line : pending) {
            text.append(line);
        }
        pending.clear();
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        boolean append = cacheFile.length() + bytes.length <= maxFileBytes;
        try (FileOutputStream out = new FileOutputStream(cacheFile, append)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e("JA.AnalyticsLog", "write log cache failed:" + e.getMessage());
        }
    }
}
