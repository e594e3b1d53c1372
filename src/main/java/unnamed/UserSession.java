package unnamed;

/**
 * The platform user of the last successful login that AnalyticsReporter cached; 0 before any.
 */
public class UserSession {
    public static volatile int userId = 0;
}
