package trace;

/**
 * Whether system tracing is on, API 29+.
 */
public final class TraceApi29 {
    private TraceApi29() {
    }

    public static boolean isEnabled() {
        return android.os.Trace.isEnabled();
    }
}
