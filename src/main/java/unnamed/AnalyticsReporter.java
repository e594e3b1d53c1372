/*
 * Builds and sends analytics events and tracking calls through StatsTracker, and sends the dyst
 * events to JJCoreManager as well. All state is static and shared: the enable flag and the session
 * and login start times are guarded by lock. Fields filled by earlier calls are read by later
 * reports: cacheLoginResult fills loginInfo and UserSession.userId, and saveOaid fills oaid.
 * reportLoginResult reads loginInfo, and reportException reads the user id and oaid. Call
 * markLoginStart before reportLoginResult and setEnabled before reportEvent, so their cost values
 * measure from those points.
 */
package unnamed;

import android.content.Context;

import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
    public static final String EVENT_KEY = "event";

    /**
     * Set only by setEnabled; reportEvent picks between wrapped, timed reporting and raw reporting
     * based on it.
     */
    public static boolean statsEnabled = false;
    public static long sessionStartTime;

    /**
     * Written by markLoginStart and subtracted from the current time in reportLoginResult; if
     * markLoginStart has not run, the subtraction starts from 0.
     */
    public static long loginStartTime;

    /**
     * One shared monitor for setEnabled, markLoginStart and the synchronized report methods, so
     * flag and timestamp reads match their writes.
     */
    public static Object lock = new Object();

    // 最近一次成功的登录结果
    public static String loginInfo = "";

    /**
     * Holds the first non-empty value passed to saveOaid; reportException adds it as OAID only
     * when non-empty.
     */
    public static String oaid = "";

    public static void setEnabled(boolean isEnabled) {
        synchronized (lock) {
            statsEnabled = isEnabled;

            // Enabling restarts the session clock used for jjgm_cost in reportEvent; disabling
            // resets it to 0.
            if (statsEnabled) {
                sessionStartTime = System.currentTimeMillis();
            } else {
                sessionStartTime = 0L;
            }
        }
    }

    public static void cacheLoginResult(String result) {
        if(StringUtils.isEmptyString(result)) {
            return;
        }

        // Result defaults to 1, so a string without that key counts as a failure and nothing is
        // cached.
        int errCode = JSONUtils.getInt(result, "Result", 1);
        if(errCode == 0) {
            loginInfo = result;
            // A missing UserID yields 0, which reportException treats as no user and leaves out of
            // JJUserID.
            UserSession.userId = JSONUtils.getInt(result, "UserID", 0);
        }
    }

    public static void reportLoginResult(Context context, int errCode, String result) {
        synchronized (lock) {
            StatsTracker.setCommonInfo(JJCoreManager.getInstance(context).getCommonInfo());

            Map<String, String> map = new HashMap<String, String>();
            map.put("Moment", "login response");
            map.put("errorCode", String.valueOf(errCode));
            // FuncName and LoginType always come from the last cached successful login, never from
            // result.
            map.put("FuncName", JSONUtils.getString(loginInfo, "FuncName", ""));
            map.put("LoginType", JSONUtils.getString(loginInfo, "LoginType", ""));

            // On success the identity comes from the new response; on failure it falls back to the
            // cached login and also adds LoginName.
            if (errCode == 0) {
                map.put("UserID", JSONUtils.getString(result, "UserID", ""));
                map.put("Nickname", JSONUtils.getString(result, "Nickname", ""));
            } else {
                map.put("UserID", JSONUtils.getString(loginInfo, "UserID", ""));
                map.put("Nickname", JSONUtils.getString(loginInfo, "Nickname", ""));
                map.put("LoginName", JSONUtils.getString(loginInfo, "LoginName", ""));
            }

            String mergedResult = JSONUtils.createJSONString(map);

            // For example, markLoginStart at 1000 ms and this line at 3500 ms gives jjgm_cost
            // "2500".
            long loginInterval = System.currentTimeMillis() - loginStartTime;
            Map<String, String> detailMap = new HashMap<String, String>();
            detailMap.put("event_value", mergedResult);
            detailMap.put("jjgm_cost", String.valueOf(loginInterval));

            StatsTracker.report(context, "jjgamesdk_login", detailMap);
        }
    }

    public static String identity(Context context, String info) {
        // Returns info unchanged; context is not read.
        return info;
    }

    public static void reportPayResult(Context ctx, int syncKerRet, String payPlatform) {
        // For example, payPlatform "abc" and syncKerRet 3 give the reason "abc_syncKerRet=3" under
        // biz "doPay".
        String detail = payPlatform + "_syncKerRet=" + syncKerRet;

        reportException(ctx, "doPay", detail);
    }

    public static void reportSyncResult(Context context, String option, int syncKerRet) {
        String detail = "syncKerRet=" + syncKerRet;

        reportException(context, option, detail);
    }

    public static void reportException(Context context, String biz, String reason) {
        synchronized (lock) {
            JSONObject json = new JSONObject();

            try {
                json.put("BizName", biz);
                json.put("Reason", reason);

                // 0 表示状态未知，1 表示前台
                int bgStatus = BackgroundStateUtils.getBackgroundStatus();
                // A nonzero status is stored as a boolean: 1 gives true and any other nonzero
                // value gives false, while 0 leaves BgStatus out.
                if (bgStatus != 0) {
                    json.put("BgStatus", (1 == bgStatus));
                }

                int userId = UserSession.userId;
                if (userId != 0) {
                    json.put("JJUserID", userId);
                }

                if (!StringUtils.isEmptyString(oaid)) {
                    json.put("OAID", oaid);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends even after a JSONException, with whatever keys were added before it.
            StatsTracker.report(context, "jjgamesdk_exception", json.toString());
        }
    }

    public static void markLoginStart() {
        synchronized (lock) {
            loginStartTime = System.currentTimeMillis();
        }
    }

    public static String appendInitFlag(String result) {
        String flagJson = JSONUtils.createJSONString("isInit", "true");
        return JSONUtils.mergeJSONString(flagJson, result);
    }

    public static void reportEvent(Context context, String eventId, String result) {
        synchronized (lock) {
            if (statsEnabled) {
                // The result is merged with {"isInit":"true"} and the time since setEnabled(true)
                // is sent as jjgm_cost.
                String mergedResult = appendInitFlag(result);

                long sessionInterval = System.currentTimeMillis() - sessionStartTime;

                Map<String, String> detailMap = new HashMap<String, String>();
                detailMap.put("event_value", mergedResult);
                detailMap.put("jjgm_cost", String.valueOf(sessionInterval));
                StatsTracker.report(context, eventId, detailMap);

            } else {
                // When disabled, the raw result goes out with no isInit flag and no timing.
                StatsTracker.report(context, eventId, result);
            }
        }
    }

    public static void saveOaid(String oaid) {
            // The first non-empty value wins; later calls never replace it, and an empty argument
            // is ignored.
            if (StringUtils.isEmptyString(AnalyticsReporter.oaid) && !StringUtils.isEmptyString(oaid)) {
                AnalyticsReporter.oaid = oaid;
            }
    }

    /**
     * Each dyst event goes both to StatsTracker.track and to JJCoreManager.sendEvent as {event:
     * payload}; here the payload is "1".
     */
    public static void reportFactoryRequest(Context ctx) {
        String event = "sdk_dyst_fac_req";
        StatsTracker.track(ctx, event, null);
        JJCoreManager.getInstance(ctx).sendEvent(JSONUtils.createJSONString(event, "1"));
    }

    public static void reportFactoryResponse(Context ctx, int callCode, int isFirst) {
        String event = "sdk_dyst_fac_resp";

        Map<String, String> map = new HashMap<String, String>();
        map.put("call_code", String.valueOf(callCode));
        // is_first is sent only for callCode 0; other codes send call_code alone.
        if (callCode == 0) {
            map.put("is_first", String.valueOf(isFirst));
        }

        StatsTracker.track(ctx, event, map);
        // The map is serialized to JSON text first and then becomes the value under the event
        // name.
        JJCoreManager.getInstance(ctx).sendEvent(JSONUtils.createJSONString(event, JSONUtils.createJSONString(map)));
    }

    public static void reportAction(Context ctx, int callCode) {
        String event = "sdk_dyst_act";

        Map<String, String> map = new HashMap<String, String>();
        map.put("call_code", String.valueOf(callCode));

        StatsTracker.track(ctx, event, map);
        JJCoreManager.getInstance(ctx).sendEvent(JSONUtils.createJSONString(event, JSONUtils.createJSONString(map)));
    }

    public static void reportRegister(Context ctx, int callCode, String gameUserId) {
        String event = "sdk_dyst_reg";

        Map<String, String> map = new HashMap<String, String>();
        map.put("call_code", String.valueOf(callCode));
        map.put("game_user_id", gameUserId);

        StatsTracker.track(ctx, event, map);
        JJCoreManager.getInstance(ctx).sendEvent(JSONUtils.createJSONString(event, JSONUtils.createJSONString(map)));
    }

    public static void reportPay(Context ctx, int callCode, String gameUserId, String gameOrderId, long totalAmount) {
        String event = "sdk_dyst_pay";

        Map<String, String> map = new HashMap<String, String>();
        map.put("call_code", String.valueOf(callCode));
        map.put("game_user_id", gameUserId);
        map.put("game_order_id", gameOrderId);
        map.put("total_amount", String.valueOf(totalAmount));

        StatsTracker.track(ctx, event, map);
        JJCoreManager.getInstance(ctx).sendEvent(JSONUtils.createJSONString(event, JSONUtils.createJSONString(map)));
    }
}
