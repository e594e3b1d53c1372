// Stand-in for the Douyin open SDK and the installed Douyin app (vendor SDK, not served by any registry here).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;
import java.util.List;

/**
 * Plays the Douyin app: a request is sent only with a client key and one of the Douyin packages
 * installed, and the app answers by starting the sending activity's class again with the result
 * in the intent, as the real app does. It answers success unless answerCode was set.
 */
public class DouYinAppStandIn {
    /** The errorCode the app answers with; null answers success (20000 for contacts, else 0). */
    public static Integer answerCode;
    public static int answerSubCode;
    public static boolean supportsShareToContacts = true;

    private static final String[] PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.live"};
    private static final String EXTRA_TYPE = "douyin_resp_type";
    private static final String EXTRA_CODE = "douyin_error_code";
    private static final String EXTRA_MSG = "douyin_error_msg";
    private static final String EXTRA_SUB_CODE = "douyin_sub_error_code";
    private static final String EXTRA_AUTH_CODE = "douyin_auth_code";

    public static void reset() {
        answerCode = null;
        answerSubCode = 0;
        supportsShareToContacts = true;
    }

    static class Api implements DouYinOpenApi {
        private final Activity activity;
        private final String clientKey;

        Api(Activity activity, String clientKey) {
            this.activity = activity;
            this.clientKey = clientKey;
        }

        @Override
        public boolean isAppSupportShareToContacts() {
            return installed() && supportsShareToContacts;
        }

        @Override
        public boolean shareToContacts(ShareToContact.Request request) {
            if (!canSend() || request == null || (request.htmlObject == null && request.mMediaContent == null)) {
                return false;
            }
            int code = 20000;
            if (request.mMediaContent != null) {
                List<String> paths = request.mMediaContent.mMediaObject instanceof ImageObject
                        ? ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths : null;
                code = readable(paths) ? 20000 : 20008;
            }
            return answer(new Intent().putExtra(EXTRA_TYPE, 6), code);
        }

        @Override
        public boolean share(Share.Request request) {
            if (!canSend() || request == null || request.mMediaContent == null
                    || !(request.mMediaContent.mMediaObject instanceof VideoObject)) {
                return false;
            }
            int code = readable(((VideoObject) request.mMediaContent.mMediaObject).mVideoPaths) ? 0 : -3;
            return answer(new Intent().putExtra(EXTRA_TYPE, 4).putExtra(EXTRA_SUB_CODE, answerSubCode), code);
        }

        @Override
        public boolean authorize(Authorization.Request request) {
            if (!canSend() || request == null || request.scope == null || request.scope.isEmpty()) {
                return false;
            }
            String scopes = request.scope + (request.optionalScope1 == null ? "" : "," + request.optionalScope1);
            return answer(new Intent().putExtra(EXTRA_TYPE, 2).putExtra(EXTRA_AUTH_CODE, "auth_" + clientKey + "_" + scopes), 0);
        }

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            int type = intent == null ? -1 : intent.getIntExtra(EXTRA_TYPE, -1);
            BaseResp resp;
            if (type == 6) {
                resp = new ShareToContact.Response();
            } else if (type == 4) {
                Share.Response share = new Share.Response();
                share.subErrorCode = intent.getIntExtra(EXTRA_SUB_CODE, 0);
                resp = share;
            } else if (type == 2) {
                Authorization.Response auth = new Authorization.Response();
                auth.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = auth;
            } else {
                handler.onErrorIntent(intent);
                return false;
            }
            resp.errorCode = intent.getIntExtra(EXTRA_CODE, 0);
            resp.errorMsg = intent.getStringExtra(EXTRA_MSG);
            handler.onResp(resp);
            return true;
        }

        private boolean answer(Intent intent, int code) {
            int answered = answerCode == null ? code : answerCode;
            intent.putExtra(EXTRA_CODE, answered);
            intent.putExtra(EXTRA_MSG, answered == code ? "" : "errorCode " + answered);
            intent.setClass(activity, activity.getClass());
            activity.startActivity(intent);
            return true;
        }

        private boolean canSend() {
            return clientKey != null && installed();
        }

        private boolean installed() {
            PackageManager pm = activity.getPackageManager();
            for (String pkg : PACKAGES) {
                try {
                    pm.getPackageInfo(pkg, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                    // try the next one
                }
            }
            return false;
        }

        private static boolean readable(List<String> paths) {
            if (paths == null || paths.isEmpty()) {
                return false;
            }
            for (String path : paths) {
                if (path == null || !new File(path).canRead()) {
                    return false;
                }
            }
            return true;
        }
    }
}
