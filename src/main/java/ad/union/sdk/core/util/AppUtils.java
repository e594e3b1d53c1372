/*
 * Returns the label the package manager loads for the application, converted to a String.
 */
package ad.union.sdk.core.util;

import android.content.Context;

public class AppUtils {
    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
