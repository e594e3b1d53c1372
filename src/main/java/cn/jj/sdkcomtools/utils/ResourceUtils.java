package cn.jj.sdkcomtools.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package; 0 when there is none.
 */
public class ResourceUtils {
    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        if (context == null || StringUtils.isEmptyString(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
