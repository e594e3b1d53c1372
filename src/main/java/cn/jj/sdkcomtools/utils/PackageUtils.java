/*
 * Package-manager helpers that check whether a package is installed, read the app's manifest
 * meta-data and start an explicit activity in another package. Failed lookups come back as false
 * or an empty Bundle instead of exceptions. launchPackage logs any exception from building or
 * starting the intent and returns false.
 */
package cn.jj.sdkcomtools.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {
    private static final String TAG = "TK_PackageUtils";

    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            // Flags 0 suffice because only existence matters; NameNotFoundException means not
            // installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The application's manifest meta-data; an empty bundle when it has none.
     */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logE(TAG, "getApplicationMetaData:" + e.getMessage());
        }
        // Reached both when the lookup fails and when metaData is null, so callers never get null.
        return new Bundle();
    }

    /**
     * Starts className in pkgName with the given action and data (either may be empty) and flags.
     */
    public static boolean launchPackage(Context context, String pkgName, String className, String action,
                                        String data, int flags) {
        try {
            Intent intent = new Intent();
            // A null or empty action or data is skipped, leaving an intent that names only the
            // component.
            if (!StringUtils.isEmptyString(action)) {
                intent.setAction(action);
            }
            if (!StringUtils.isEmptyString(data)) {
                intent.setData(android.net.Uri.parse(data));
            }
            intent.setComponent(new ComponentName(pkgName, className));
            // A caller starting from a non-activity context has to include FLAG_ACTIVITY_NEW_TASK;
            // otherwise startActivity throws and this returns false.
            intent.addFlags(flags);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.logE(TAG, "launchPackage failed:" + e.getMessage());
            return false;
        }
    }
}
