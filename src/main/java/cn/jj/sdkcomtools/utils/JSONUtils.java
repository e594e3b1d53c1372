package cn.jj.sdkcomtools.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and builds JSON text. Failures give the default value; numeric strings are read as ints,
 * since the config files store every value as a string.
 */
public class JSONUtils {
    public static boolean isPrintException = false;

    public static String getString(String json, String key, String defaultVal) {
        return getString(parse(json), key, defaultVal);
    }

    public static String getString(JSONObject json, String key, String defaultVal) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultVal;
        }
        return json.optString(key, defaultVal);
    }

    public static int getInt(String json, String key, int defaultVal) {
        return getInt(parse(json), key, defaultVal);
    }

    public static int getInt(JSONObject json, String key, int defaultVal) {
        if (json == null || key == null) {
            return defaultVal;
        }
        return json.optInt(key, defaultVal);
    }

    public static String createJSONString(String key, String value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json.toString();
    }

    public static String createJSONString(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(json, entry.getKey(), entry.getValue());
            }
        }
        return json.toString();
    }

    /**
     * The keys of both objects in one; on a clash the second wins. Text that does not parse
     * counts as an empty object.
     */
    public static String mergeJSONString(String first, String second) {
        JSONObject merged = parse(first);
        if (merged == null) {
            merged = new JSONObject();
        }
        JSONObject other = parse(second);
        if (other != null) {
            Iterator<String> keys = other.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(merged, key, other.opt(key));
            }
        }
        return merged.toString();
    }

    /**
     * Each key of the object with its value as text; an empty map when the text does not parse.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<>();
        JSONObject obj = parse(json);
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
        }
        return map;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            if (isPrintException) {
                e.printStackTrace();
            }
        }
    }

    private static JSONObject parse(String json) {
        if (StringUtils.isEmptyString(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            if (isPrintException) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
