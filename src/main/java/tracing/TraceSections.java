package tracing;

import android.os.Trace;

/** Opens a named system trace section; the caller ends it with Trace.endSection(). */
public final class TraceSections {
    public static void begin(String name) {
        Trace.beginSection(name);
    }
}
