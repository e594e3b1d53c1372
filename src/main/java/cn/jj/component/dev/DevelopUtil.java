/*
 * Developer helpers gated on the app's promoter id. init stores the activity, and when the id is a
 * test id it may open the file browser (if a JJDev.txt marker exists in external storage) and,
 * with debug logging on, lays a ticking HH:mm:ss clock over the window. The stored activity and
 * the handler/runnable pair are static state shared by every method, and unInit must be called to
 * stop the clock's repeating post and drop the activity reference.
 */
package cn.jj.component.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jj.common.log.JJLog;
import cn.jj.common.utils.CommonUtil;
import cn.jj.common.utils.DensityUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DevelopUtil {

    /**
     * Handler and runnable that drive the clock overlay, kept static so unInit can cancel the
     * pending post.
     */
    static Handler timeHandler;
    static Runnable timeRunnable;
    /**
     * Activity given to init, used as the Intent context and as the window that hosts the overlay;
     * null after unInit.
     */
    private static Activity m_activity;
    /**
     * Set once a marker file is found and never reset, so later init calls open the browser again
     * even if the file has since been removed.
     */
    private static boolean isOpenFileBrowser = false;

    public static void init(Activity activity) {
        m_activity = activity;
        // Any exception while checking for the marker is only printed, and the browser flag keeps
        // its previous value.
        try {
            if (isTestPromoterId()) {
                String path = Environment.getExternalStorageDirectory().toString() + "/JJDev.txt";
                File file = new File(path);
                if (file.exists()) {
                    isOpenFileBrowser = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isOpenFileBrowser) {
            startFileBrowserActivity();
        }
        // The clock overlay needs both a test promoter id and debug logging switched on.
        if (isTestPromoterId() && JJLog.isDebugOn()) {
            AddTestTimeView();
        }
    }

    public static void unInit() {
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        timeHandler = null;
        timeRunnable = null;
        m_activity = null;
    }

    public static void startFileBrowserActivity() {
        Intent intent = new Intent(m_activity, FileBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != m_activity) {
            m_activity.startActivity(intent);
        }
    }

    /**
     * Returns true only if CommonUtil.getPromoterId() equals one of the two listed ids; a null id
     * matches none, because equals is called on the list entries.
     */
    private static boolean isTestPromoterId(){
        String[] promoterIds = {
                "99999",
                "999999"
        };
        boolean isTestPromoterId = false;
        for (int i = 0; i < promoterIds.length; i++) {
            if (promoterIds[i].equals(CommonUtil.getPromoterId())) {
                isTestPromoterId = true;
                break;
            }
        }
        return isTestPromoterId;
    }
    private static void AddTestTimeView() {
        final TextView view = new TextView(m_activity);
        view.setTextSize(10.0f);
        view.setFocusableInTouchMode(false);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);

        ViewGroup viewGroup = (ViewGroup) m_activity.getWindow().getDecorView();
        view.setX(DensityUtil.getDimens(30));
        view.setY(DensityUtil.getDimens(30));
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Handler() binds to the calling thread's looper, so AddTestTimeView must run on a thread
        // that has one, which is the UI thread here since it adds views.
        timeHandler = new Handler();
        timeRunnable = new Runnable() {
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date curDate = new Date(System.currentTimeMillis());
                String sDate = formatter.format(curDate);
                view.setText(sDate);
                // Reposts itself every 1000 ms, so the clock keeps ticking until unInit removes
                // the callback.
                timeHandler.postDelayed(this, 1000);
            }
        };
        timeHandler.post(timeRunnable);
    }
}
