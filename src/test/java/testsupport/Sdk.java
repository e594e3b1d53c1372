package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** What a fresh process gives: the SDK's singletons cleared. */
public final class Sdk {
    public static void reset(String... classAndField) throws Exception {
        clear("cn.jj.agregationadsdk.TKAggregationAdSDK", "instance");
        clear("cn.jj.agregationadsdk.AggreAdManager", "instance");
        clear("ad.channel.manager.AdUnionManager", "instance");
        clear("cn.jj.channel.ad.config.TKConfig", "tkConfig");
        for (int i = 0; i + 1 < classAndField.length; i += 2) {
            clear(classAndField[i], classAndField[i + 1]);
        }
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (background threads run freely) until the condition holds, for 5 s at most. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> what) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // the SDK's own delays (LoadThread's retries) run on Robolectric's clock, so time moves on too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what.get());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
