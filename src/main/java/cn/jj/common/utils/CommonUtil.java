package cn.jj.common.utils;

import android.app.Activity;
import android.content.Context;

/**
 * What the game side knows of itself: its context, its current activity and its promoter id. The
 * host hands them in through init.
 */
public class CommonUtil {
    private static Context context;
    private static Activity activity;
    private static String promoterId;

    public static void init(Context ctx, Activity currentActivity, String promoter) {
        context = ctx;
        activity = currentActivity;
        promoterId = promoter;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getPromoterId() {
        return promoterId;
    }
}
