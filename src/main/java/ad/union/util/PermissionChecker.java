package ad.union.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * True when the app holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
