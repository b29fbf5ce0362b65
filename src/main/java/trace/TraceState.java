package trace;

import android.os.Build;

/** How trace sections are written: 1 through android.os.Trace (API 18 and up), 0 not at all. */
public final class TraceState {
    public static final int mode = Build.VERSION.SDK_INT >= 18 ? 1 : 0;
}
