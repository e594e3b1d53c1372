// Stand-in for the game SDK's union service. Sign-in logs in the account a caller set with setAccount,
// else fails with the SDK's cancel code; pay answers unpaid (the SDK's cancel code) unless a caller set
// setPayAnswer(true), and an unpaid order stays pending until payPendingOrder reports it paid later.
package com.bytedance.ttgame.tob.optional.union.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.PaySuccessListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnionServiceStandIn implements IUnionService {
    public static final int CODE_LOGIN_CANCEL = -100030;
    public static final int CODE_NOT_LOGIN = -101;
    public static final int CODE_BAD_ORDER = -102;
    public static final int CODE_PAY_CANCEL = -104;

    private static volatile UserInfoResult.UserData account;
    private static volatile boolean payAnswer;

    private UserInfoResult.UserData loggedIn;
    private ILogoutCallback logoutCallback;
    private PaySuccessListener paySuccessListener;
    private final Map<String, PayInfo> pendingOrders = new LinkedHashMap<>();

    /**
     * The account the next sign-in logs in.
     */
    public static void setAccount(long userId, String nickname, String token) {
        account = new UserInfoResult.UserData(token, new UserInfoResult.ExtraData(userId, nickname, 1));
    }

    public static void clearAccount() {
        account = null;
    }

    /**
     * True: the next payments are paid; false (the default): they stay unpaid.
     */
    public static void setPayAnswer(boolean paid) {
        payAnswer = paid;
    }

    @Override
    public synchronized void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult.UserData user = account;
        if (user == null) {
            callback.onFailed(new UserInfoResult(CODE_LOGIN_CANCEL, "user cancelled login", null));
            return;
        }
        loggedIn = user;
        callback.onSuccess(new UserInfoResult(0, "login success", user));
    }

    @Override
    public synchronized void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (loggedIn == null) {
            callback.onFailed(new UserInfoResult(CODE_NOT_LOGIN, "not logged in", null));
            return;
        }
        loggedIn = null;
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
        callback.onSuccess(new UserInfoResult(0, "logout success", null));
    }

    @Override
    public synchronized boolean isLogin() {
        return loggedIn != null;
    }

    @Override
    public synchronized void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    @Override
    public synchronized void pay(Activity activity, PayInfo payInfo, IPayCallback<PayResult> callback) {
        if (loggedIn == null) {
            callback.onFailed(new PayResult(CODE_NOT_LOGIN, "not logged in"));
            return;
        }
        if (payInfo == null || payInfo.getCpOrderId() == null || payInfo.getCpOrderId().isEmpty()
                || payInfo.getAmountInCent() <= 0) {
            callback.onFailed(new PayResult(CODE_BAD_ORDER, "order without id or amount: " + payInfo));
            return;
        }
        if (payAnswer) {
            callback.onSuccess(new PayResult(0, "paid " + payInfo.getCpOrderId()));
            return;
        }
        pendingOrders.put(payInfo.getCpOrderId(), payInfo);
        callback.onFailed(new PayResult(CODE_PAY_CANCEL, "user cancelled pay"));
    }

    /**
     * The player pays the earliest unpaid order later: the listener hears of it. Its cpOrderId, or
     * null when no order is pending.
     */
    public synchronized String payPendingOrder() {
        if (pendingOrders.isEmpty()) {
            return null;
        }
        PayInfo order = pendingOrders.remove(pendingOrders.keySet().iterator().next());
        if (paySuccessListener != null) {
            paySuccessListener.onPaySuccess(0, order.getCpOrderId(), order.getProductId());
        }
        return order.getCpOrderId();
    }

    @Override
    public synchronized void setPaySuccessListener(PaySuccessListener listener) {
        paySuccessListener = listener;
    }

    @Override
    public synchronized String getRiskControlInfo() {
        return loggedIn == null ? "" : "{\"user_id\":" + loggedIn.getExtraData().getUserId() + "}";
    }
}
