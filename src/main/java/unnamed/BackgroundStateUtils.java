package unnamed;

/**
 * Whether the app is in front, as the analytics session last saw it: AnalyticsCore.onResume
 * marks the foreground, onPause the background.
 */
public class BackgroundStateUtils {
    public static final int UNKNOWN = 0;
    public static final int FOREGROUND = 1;
    public static final int BACKGROUND = 2;

    private static volatile int status = UNKNOWN;

    public static int getBackgroundStatus() {
        return status;
    }

    static void setForeground(boolean foreground) {
        status = foreground ? FOREGROUND : BACKGROUND;
    }
}
