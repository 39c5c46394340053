package debug;

/**
 * Debug switches of the SDK, read where errors are logged; none is set in a release.
 */
public final class DebugFlags2 {
    public static int flags = 0;

    private DebugFlags2() {
    }
}
