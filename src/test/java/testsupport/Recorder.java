/*
 * Builds a dynamic proxy for any interface. Each call on it appends its method name and arguments
 * to a synchronized list. await keeps polling through Sdk.waitFor until the expected lines appear
 * in that list in order.
 */
package testsupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A callback of any interface that records each call as "method arg1 arg2 ...". */
public final class Recorder<T> {
    public final T callback;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private Recorder(Class<T> type) {
        callback = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here and not recorded: equals compares identity and
                // hashCode is 0.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Recorder";
            }
            StringBuilder line = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(arg);
            }
            events.add(line.toString());
            // Returning null suits only void or reference-returning methods; a method with a
            // primitive return would throw when the null is unboxed.
            return null;
        }));
    }

    public static <T> Recorder<T> of(Class<T> type) {
        return new Recorder<>(type);
    }

    public List<String> snapshot() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Runs the main looper until the events hold these lines, in this order (others may come between). */
    public void await(String... expected) {
        Sdk.waitFor(() -> containsInOrder(snapshot(), Arrays.asList(expected)), () -> "events " + Arrays.toString(expected) + " in " + snapshot());
    }

    /**
     * Greedy subsequence match: for events [a, x, b] and wanted [a, b], i reaches 2, so the result
     * is true.
     */
    private static boolean containsInOrder(List<String> all, List<String> wanted) {
        int i = 0;
        for (String event : all) {
            if (i < wanted.size() && event.equals(wanted.get(i))) {
                i++;
            }
        }
        return i == wanted.size();
    }
}
