package cn.jj.router;

import android.util.SparseArray;

import cn.jj.sdkcomtools.utils.LogUtils;

/**
 * Routes results by message type: one callback slot per type, a newer registration replaces an
 * older one. A one-shot callback is removed on its first delivery. Delivery happens on the
 * caller's thread; a message with no callback is logged and dropped.
 */
public class JJRouterManager {
    private static final String TAG = "TK_JJRouterManager";

    private static final SparseArray<Slot> SLOTS = new SparseArray<>();

    private static class Slot {
        final IGeneralCallback callback;
        final boolean oneShot;

        Slot(IGeneralCallback callback, boolean oneShot) {
            this.callback = callback;
            this.oneShot = oneShot;
        }
    }

    public static void addCallback(int type, IGeneralCallback callback, boolean oneShot) {
        synchronized (SLOTS) {
            if (callback == null) {
                SLOTS.remove(type);
            } else {
                SLOTS.put(type, new Slot(callback, oneShot));
            }
        }
    }

    public static void handleMessage(int type, int code, String msg) {
        Slot slot;
        synchronized (SLOTS) {
            slot = SLOTS.get(type);
            if (slot != null && slot.oneShot) {
                SLOTS.remove(type);
            }
        }
        if (slot == null) {
            LogUtils.logI(TAG, "no callback for type " + type + ", dropped code:" + code + " msg:" + msg);
            return;
        }
        slot.callback.onMsgResp(code, msg);
    }
}
