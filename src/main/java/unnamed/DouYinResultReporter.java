/*
 * share and publish store the request and listener of their kind before startEntry launches
 * DouYinEntryBaseActivity with a "type" extra, so the request is already in place when the
 * activity comes up. The getters return the stored requests, and the report methods take the
 * stored listener, clear that kind's state and call the listener. Results only flow after init has
 * stored a context; without it every start returns 1. Each kind holds one slot, so a new request
 * of a kind replaces any pending one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;

import cn.jj.douyinext.DouYinEntryBaseActivity;
import cn.jj.sdkcomtools.utils.LogUtils;

/**
 * Holds the pending request and listener of each kind, starts DouYinEntryBaseActivity to send the
 * request (type 0 contact share, 2 publish), and hands each result the activity reports to the
 * listener of its kind. A host that starts the activity with type 1 (authorize) sets authListener.
 */
public class DouYinResultReporter {
    private static final String TAG = LogUtils.autoTag("DouYinResultReporter");
    private static DouYinResultReporter instance;

    /**
     * Null until init succeeds; startEntry uses it as the "initialised" test.
     */
    private Context context;
    private ShareToContact.Request contactRequest;
    private Share.Request publishRequest;
    private DouYinResultListener contactListener;
    private DouYinResultListener publishListener;
    /**
     * Public and never cleared by a report, unlike the contact and publish listeners, so one auth
     * listener serves every auth result.
     */
    public DouYinResultListener authListener;

    public static synchronized DouYinResultReporter getInstance() {
        if (instance == null) {
            instance = new DouYinResultReporter();
        }
        return instance;
    }

    /**
     * Initialises the Douyin open API with appid as its client key.
     */
    public boolean init(Context context, String appid) {
        // On failure the stored context is left as it was, so a first init that fails keeps
        // startEntry returning 1.
        if (context == null || !DouYinOpenApiFactory.init(new DouYinOpenConfig(appid))) {
            LogUtils.logE(TAG, "init failed, appid:" + appid);
            return false;
        }
        Context app = context.getApplicationContext();
        // The application context is preferred so a passed Activity is not held; it is also why
        // startEntry needs FLAG_ACTIVITY_NEW_TASK.
        this.context = app == null ? context : app;
        return true;
    }

    /**
     * Returns startEntry's code: 0 started, 1 not initialised, 2 the start threw. A second share
     * before the first result replaces the request and listener, so the first result would go to
     * the newer listener.
     */
    public int share(ShareToContact.Request request, DouYinResultListener listener) {
        contactRequest = request;
        contactListener = listener;
        return startEntry(0);
    }

    public int publish(Share.Request request, DouYinResultListener listener) {
        publishRequest = request;
        publishListener = listener;
        return startEntry(2);
    }

    public ShareToContact.Request getContactRequest() {
        return contactRequest;
    }

    public Share.Request getPublishRequest() {
        return publishRequest;
    }

    public void reportContactResult(int code, String msg) {
        DouYinResultListener listener = contactListener;
        // The slots are cleared before the listener runs, so a listener that starts a new share
        // from inside onResult keeps its new request and listener.
        contactRequest = null;
        contactListener = null;
        deliver("contact", listener, code, msg);
    }

    public void reportPublishResult(int code, String msg) {
        DouYinResultListener listener = publishListener;
        publishRequest = null;
        publishListener = null;
        deliver("publish", listener, code, msg);
    }

    /**
     * On success msg is the auth code.
     */
    public void reportAuthResult(int code, String msg) {
        deliver("auth", authListener, code, msg);
    }

    private int startEntry(int type) {
        if (context == null) {
            LogUtils.logE(TAG, "startEntry --- it is not init!");
            return 1;
        }
        try {
            Intent intent = new Intent(context, DouYinEntryBaseActivity.class);
            intent.putExtra("type", type);
            // Starting an Activity from a non-Activity context requires a new task; without this
            // flag startActivity throws and the method returns 2.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            LogUtils.logE(TAG, "startEntry failed, type:" + type + ", " + e.getMessage());
            return 2;
        }
    }

    /**
     * A result with no listener is logged and dropped, e.g. a contact result reported twice, where
     * the first report has already cleared the listener.
     */
    private void deliver(String kind, DouYinResultListener listener, int code, String msg) {
        LogUtils.logI(TAG, kind + " result code:" + code + ", msg:" + msg);
        if (listener == null) {
            LogUtils.logE(TAG, kind + " result dropped, no listener");
            return;
        }
        listener.onResult(code, msg);
    }
}
