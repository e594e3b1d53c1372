package unnamed;

/**
 * Turns a non-zero synchronous return of JJCoreManager into the code reported on the router.
 */
public class ErrorCodes {
    /**
     * 0 and the general codes 1 to 6 (failed, not initialised, no network, no server, param
     * error, processing) keep their value; any other code is reported as 1 (failed).
     */
    public static int convert(int coreCode) {
        if (coreCode >= 0 && coreCode <= 6) {
            return coreCode;
        }
        return 1;
    }
}
