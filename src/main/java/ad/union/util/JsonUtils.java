/*
 * Wraps org.json reads and writes so a JSONException turns into a log line or a default value
 * rather than a thrown exception, and converts JSON text into HashMaps. The put helpers accept
 * callbacks and Activity objects as well as data, so one JSONObject can carry live objects that
 * getCallbackOrDefault and getObject later read back. parseMap and parseStringMap parse a string
 * and pass the result to toMap or toStringMap, which copy each top-level key; both return null for
 * empty or malformed text.
 */
package ad.union.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putCallback(JSONObject object, String key, ITKAdCallback callback) {
        try {
            // The callback is stored as a live reference, not serialized; printing the object
            // would show only the callback's own toString as a string.
            object.put(key, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getStringOrDefault(JSONObject object, String key, String defaultStr) {
        try {
            // Android's org.json converts a non-string value to text here, so {"a":5} gives "5"; a
            // missing key throws and yields the default.
            String value = object.getString(key);
            // An empty stored string also falls back, so {"a":""} returns defaultStr.
            if (TextUtils.isEmpty(value)) {
                return defaultStr;
            } else {
                return value;
            }
        } catch (JSONException e) {
            Log.e("TK.JsonUtils", "JSONException: " + e.getMessage());
            return defaultStr;
        }
    }


    public static void putInt(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key gives defaultCallback. A stored value that is not an ITKAdCallback throws an
     * uncaught ClassCastException.
     */
    public static ITKAdCallback getCallbackOrDefault(JSONObject object, String key, ITKAdCallback defaultCallback) {
        try {
            Object value = object.get(key);
            if (value != null) {
                return (ITKAdCallback) value;
            } else {
                return null;
            }
        } catch (JSONException e) {
            Log.e("TK.JsonUtils", "JSONException: " + e.getMessage());
            return defaultCallback;
        }
    }


    /**
     * Catches every Exception
, not only JSONException.
     */
    public static void putObject(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            LogUtils.logI("TK.JsonUtils","e:" + e.getMessage());
        }
    }


    public static HashMap<String, Object> parseMap(String str) {
        HashMap<String, Object> map = null;
        // Null or empty input returns null without parsing, as does malformed JSON below, so
        // callers cannot tell the two apart.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                map = toMap(json);
            } catch (JSONException e) {
                if(JSONUtils.isPrintException) {
                    e.printStackTrace();
                }
                map = null;
            }
        }
        return map;
    }

    public static void addToArray(JSONArray jsonArray, JSONObject jsonObject) {
        try {
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getIntOrDefault(JSONObject object, String key, int defaultInt) {
        try {
            // getInt also accepts other numbers and numeric strings, truncating toward zero: "12"
            // gives 12 and 1.9 gives 1, while text like "abc" gives defaultInt.
            return object.getInt(key);
        } catch (JSONException e) {
            return defaultInt;
        }
    }


    public static void putActivity(JSONObject object, String key, Activity activity) {

        try {
            // The JSONObject keeps a strong reference to the activity for as long as the object
            // itself is reachable.
            object.put(key, activity);
        } catch (JSONException e) {
            Log.i("TK.JsonUtils","e:"+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 解析JSON串转换为MAP
     */
    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = null;
        if (json != null) {
            // Values are copied as they are, so nested objects and arrays stay JSONObject and
            // JSONArray instances rather than becoming maps or lists.
            map = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, JsonUtils.getObjectOrDefault(json, key, ""));
            }
        }

        return map;
    }

    public static String getStringAt(JSONArray jsonArray, int index) {
        try {
            // An index outside the array returns an empty string rather than throwing.
            return jsonArray.getString(index);
        } catch (JSONException e) {
            return "";
        }
    }

    public static Object getObject(JSONObject object, String key) {
        try {
            return object.get(key);
        } catch (Exception e) {
            LogUtils.logI("TK.JsonUtils","e:" + e.getMessage());

            // Returns null on a missing key; getObjectOrDefault below differs only in returning
            // the given default.
            return null;
        }
    }

    public static Object getObjectOrDefault(JSONObject object, String key, Object defaultObj) {
        try {
            return object.get(key);
        } catch (Exception e) {
            Log.i("TK.JsonUtils","getObject:" + e.getMessage());
            return defaultObj;
        }
    }


    public static HashMap<String, String> parseStringMap(String str) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                map = toStringMap(json);
            } catch (JSONException e) {
                if(JSONUtils.isPrintException) {
                    e.printStackTrace();
                }
                map = null;
            }
        }
        return map;
    }


    /**
     * 解析JSON串转换为MAP
     */
    public static HashMap<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> map = null;
        if (json != null) {
            map = new HashMap<String, String>();
            @SuppressWarnings("unchecked")
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value becomes text through getStringOrDefault: {"n":5,"o":{"a":1}} maps n
                // to "5" and o to its JSON text {"a":1}.
                map.put(key,JsonUtils.getStringOrDefault(json, key, ""));
            }
        }

        return map;
    }
}
