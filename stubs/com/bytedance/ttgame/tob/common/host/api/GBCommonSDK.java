// Stand-in for the game SDK's entry. onCreate keeps the application; init checks it and its activity
// and completes on the main looper, one init at a time; the services exist once an init succeeded.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.UnionServiceStandIn;

import org.json.JSONException;
import org.json.JSONObject;

public class GBCommonSDK {
    private static Application application;
    private static Activity gameActivity;
    private static boolean initRunning;
    private static IUnionService unionService;
    private static IGameRoleService gameRoleService;

    /**
     * The application starts: the SDK starts afresh on it.
     */
    public static synchronized void onCreate(Application app) {
        application = app;
        gameActivity = null;
        initRunning = false;
        unionService = null;
        gameRoleService = null;
    }

    public static synchronized void init(final Activity activity, final InitCallback callback) {
        if (application == null) {
            callback.onFailed(-1, "onCreate was not called");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            callback.onFailed(-2, "activity is null or finishing");
            return;
        }
        if (initRunning) {
            callback.onFailed(-3, "init is running");
            return;
        }
        initRunning = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (GBCommonSDK.class) {
                    initRunning = false;
                    if (unionService == null) {
                        unionService = new UnionServiceStandIn();
                        gameRoleService = (userId, role, result) -> {
                            if (userId == null || userId.isEmpty() || role == null
                                    || role.getServerId() == null || role.getServerId().isEmpty()) {
                                result.onFailed(-1, "role or server id is empty");
                            } else {
                                result.onSuccess();
                            }
                        };
                    }
                }
                callback.onSuccess();
            }
        });
    }

    public static synchronized void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static synchronized <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IUnionService.class) {
            return serviceClass.cast(unionService);
        }
        if (serviceClass == IGameRoleService.class) {
            return serviceClass.cast(gameRoleService);
        }
        return null;
    }

    /**
     * The launch extras uniq_id and video_id of the game activity, as JSON; "" when it has none.
     */
    public static synchronized String getOpenExtraInfo() {
        Intent intent = gameActivity == null ? null : gameActivity.getIntent();
        if (intent == null || (!intent.hasExtra("uniq_id") && !intent.hasExtra("video_id"))) {
            return "";
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("uniq_id", intent.getStringExtra("uniq_id"));
            extra.put("video_id", intent.getStringExtra("video_id"));
        } catch (JSONException e) {
            return "";
        }
        return extra.toString();
    }
}
