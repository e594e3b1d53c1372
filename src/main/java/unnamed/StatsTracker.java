package unnamed;

import android.content.Context;

import cn.jj.analytics.JJAnalyticsSDK;
import cn.jj.sdkcomtools.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's stats facade: hands its events to JJAnalyticsSDK with the platform core's common info
 * added (an event's own keys win). report queues the event; track sends it at once.
 */
public class StatsTracker {
    private static volatile String commonInfo = "";

    public static void setCommonInfo(String info) {
        commonInfo = info == null ? "" : info;
    }

    public static void report(Context context, String eventId, Map<String, String> params) {
        JJAnalyticsSDK.event(context, eventId, withCommonInfo(params));
    }

    public static void report(Context context, String eventId, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("event_value", value);
        report(context, eventId, map);
    }

    public static void track(Context context, String event, Map<String, String> params) {
        JJAnalyticsSDK.eventRealtimeUpload(context, event, withCommonInfo(params));
    }

    private static Map<String, String> withCommonInfo(Map<String, String> params) {
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(commonInfo);
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
