package unnamed;

import org.json.JSONObject;

/**
 * The analytics server set. Every URL comes from a setting in the params given to
 * JJAnalyticsSDK.setParams; none is built in.
 */
public class ServerUrls {
    public static final String KEY_DOMESTIC = "serverUrl";
    public static final String KEY_OVERSEAS = "serverUrlOverSeas";
    public static final String KEY_TEST = "serverUrlTest";

    public static String GET_CONFIGURE_SERVER_URL_UNION = "";
    public static String GET_CONFIGURE_SERVER_URL_OVERSEAS = "";
    public static String GET_CONFIGURE_SERVER_URL_UNION_TEST = "";

    static void load(JSONObject params) {
        GET_CONFIGURE_SERVER_URL_UNION = params.optString(KEY_DOMESTIC, "");
        GET_CONFIGURE_SERVER_URL_OVERSEAS = params.optString(KEY_OVERSEAS, "");
        GET_CONFIGURE_SERVER_URL_UNION_TEST = params.optString(KEY_TEST, "");
    }

    /**
     * The test server wins once test mode is on; otherwise the overseas or the domestic one.
     */
    static String pick(boolean overSeas, boolean testMode) {
        if (testMode) {
            return GET_CONFIGURE_SERVER_URL_UNION_TEST;
        }
        return overSeas ? GET_CONFIGURE_SERVER_URL_OVERSEAS : GET_CONFIGURE_SERVER_URL_UNION;
    }
}
