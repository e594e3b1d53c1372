// Stand-in for the vivo union SDK: sign-in, pay, missed orders, exit dialog and real-name info.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in logs in the account set with setAccount and reports cancel when none is set; pay answers
 * unpaid (-1) unless setPayApproved(true) was called. Results arrive on the main looper.
 */
public class VivoUnionSDK {
    private static boolean initialized;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static String[] account;
    private static int accountAge;
    private static String loggedInOpenId;
    private static boolean payApproved;
    private static String channelInfo = "";
    private static VivoRoleInfo lastRoleInfo;
    private static OrderResultInfo lastPaidOrder;
    private static final Map<String, String> unfinishedOrders = new LinkedHashMap<>();
    private static int nextTransNo = 1;

    // ---- what a test or the example sets ----

    /**
     * The account the next sign-in logs in; null for none. age 0 means not real-name verified.
     */
    public static synchronized void setAccount(String userName, String openId, int age) {
        account = openId == null ? null : new String[]{userName, openId};
        accountAge = age;
    }

    public static synchronized void setPayApproved(boolean approved) {
        payApproved = approved;
    }

    public static synchronized void setChannelInfo(String info) {
        channelInfo = info;
    }

    public static synchronized VivoRoleInfo getLastRoleInfo() {
        return lastRoleInfo;
    }

    public static synchronized OrderResultInfo getLastPaidOrder() {
        return lastPaidOrder;
    }

    public static synchronized boolean isOrderComplete(String transNo) {
        return !unfinishedOrders.containsKey(transNo);
    }

    /**
     * The player logs out from the SDK's floating window: the account callback hears of it.
     */
    public static synchronized void logoutFromFloatWindow() {
        final VivoAccountCallback callback = accountCallback;
        loggedInOpenId = null;
        if (callback != null) {
            post(() -> callback.onVivoAccountLogout(0));
        }
    }

    // ---- the SDK ----

    public static synchronized void onPrivacyAgreed(Context context) {
        initialized = true;
    }

    public static synchronized void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static synchronized void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * No sign-in screen appears in this stub: it answers with the preset account and a random
     * token, whereas the vivo SDK has the player sign in first.
     */
    public static synchronized void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            return;
        }
        final String[] user = initialized ? account : null;
        loggedInOpenId = user == null ? null : user[1];
        final String token = UUID.randomUUID().toString();
        post(() -> {
            if (user == null) {
                callback.onVivoAccountLoginCancel();
            } else {
                callback.onVivoAccountLogin(user[0], user[1], token);
            }
        });
    }

    public static void reportLoginResult(Activity activity, String code, String msg) {
    }

    public static synchronized void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static synchronized void getChannelInfo(final ChannelInfoCallback callback) {
        final String info = channelInfo;
        post(() -> callback.onReadResult(info));
    }

    public static synchronized void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean signedIn = loggedInOpenId != null;
        final int age = accountAge;
        post(() -> {
            if (signedIn) {
                callback.onGetRealNameInfoSucc(age > 0, age);
            } else {
                callback.onGetRealNameInfoFailed();
            }
        });
    }

    /**
     * Pays a built order: -4 when it lacks appId, order number, amount or signature.
     */
    public static synchronized void payV2(Activity activity, VivoPayInfo info, final VivoPayCallback callback) {
        final int code;
        OrderResultInfo result = null;
        if (isEmpty(info.appId) || isEmpty(info.cpOrderNo) || isEmpty(info.orderAmount) || isEmpty(info.vivoSignature)) {
            code = -4;
        } else if (!payApproved) {
            code = -1;
        } else {
            code = 0;
            result = new OrderResultInfo("vivo" + (nextTransNo++), info.cpOrderNo);
            unfinishedOrders.put(result.getTransNo(), info.extUid);
            lastPaidOrder = result;
        }
        final OrderResultInfo order = result;
        post(() -> callback.onVivoPayResult(code, order));
    }

    /**
     * Hands the paid orders of openId that were never reported complete to the missed-order handler.
     */
    public static synchronized void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> missed = new ArrayList<>();
        for (Map.Entry<String, String> entry : unfinishedOrders.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(openId)) {
                missed.add(new OrderResultInfo(entry.getKey(), ""));
            }
        }
        final MissOrderEventHandler handler = missOrderHandler;
        if (!missed.isEmpty() && handler != null) {
            post(() -> handler.process(missed));
        }
    }

    public static void reportOrderComplete(List<String> transNos) {
        reportOrderComplete(transNos, true);
    }

    public static synchronized void reportOrderComplete(List<String> transNos, boolean auto) {
        for (String transNo : transNos) {
            unfinishedOrders.remove(transNo);
        }
    }

    /**
     * Shows the exit dialog; its buttons answer confirm or cancel.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .setCancelable(false)
                .show();
    }

    public static synchronized void setDynamicShortcuts(Activity activity, boolean enable, final DynamicShortcutsCallback callback) {
        final int status = initialized && activity != null ? 1 : 0;
        post(() -> callback.onDynamicShortcutsStatus(status));
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
