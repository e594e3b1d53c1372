/*
 * Reports the screen's width or height in pixels for a requested orientation rather than the
 * current rotation. Both size methods read the window bounds on Android R and later, or the
 * display's real metrics before that, and then choose between the two sides: landscape width and
 * portrait height take the longer side, the others the shorter. If reading fails they fall back to
 * a 1920 by 1080 screen in the asked orientation.
 */
package ad.union.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenUtils {
    public static int getScreenWidth(Context ctx, boolean isLandscape) {
        try {
            WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
            List<Integer> sizeList = new ArrayList<>();
            // getCurrentWindowMetrics exists only from API 30; older releases use getRealMetrics,
            // which covers the whole display including system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("TK_ScreenUtils","use bound get window width");
                // These bounds describe the current window, so in split-screen or freeform mode
                // they can be smaller than the physical display.
                final WindowMetrics metrics = wm.getCurrentWindowMetrics();
                int windowWidth = metrics.getBounds().width();
                int windowHeight = metrics.getBounds().height();

                sizeList.add(windowWidth);
                sizeList.add(windowHeight);
            } else {
                Log.i("TK_ScreenUtils","use getRealMetrics get window width");
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;

                sizeList.add(widthPixels);
                sizeList.add(heightPixels);
            }

            if (isLandscape) {
                // Picking by size ignores rotation: bounds of 1080 by 2400 give 2400 for landscape
                // and 1080 for portrait, whichever way the device is held.
                return Collections.max(sizeList);
            } else {
                return Collections.min(sizeList);
            }
        } catch (Exception ex) {
            Log.i("TK_ScreenUtils","getScreenWidth exception:"+ex.getMessage());
            if (isLandscape) {
                return 1920;
            } else {
                return 1080;
            }
        }
    }

    public static int getScreenHeight(Context ctx, boolean isLandscape) {
        try {
            WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
            List<Integer> sizeList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("TK_ScreenUtils","use bound get window height");
                final WindowMetrics metrics = wm.getCurrentWindowMetrics();
                int windowWidth = metrics.getBounds().width();
                int windowHeight = metrics.getBounds().height();

                sizeList.add(windowWidth);
                sizeList.add(windowHeight);
            } else {
                Log.i("TK_ScreenUtils","use getRealMetrics get window height");
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;

                sizeList.add(widthPixels);
                sizeList.add(heightPixels);
            }

            if (isLandscape) {
                // Mirror of getScreenWidth: for 1080 by 2400 bounds, landscape height is 1080 and
                // portrait height is 2400.
                return Collections.min(sizeList);
            } else {
                return Collections.max(sizeList);
            }
        } catch (Exception ex) {
            Log.i("TK_ScreenUtils","getScreenHeight exception:"+ex.getMessage());
            if (isLandscape) {
                return 1080;
            } else {
                return 1920;
            }
        }
    }

    /**
     * The activity's current orientation, one of Configuration.ORIENTATION_*.
     */
    public static int getOrientation(String tag, Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        Log.i(tag, "orientation:" + orientation);
        return orientation;
    }
}
