package viewcompat;

import android.util.SparseArray;

import java.lang.ref.Reference;

/**
 * Per-view record of unhandled key events (core ViewCompat's manager): the views with
 * listeners, the keys captured by a view, and the last event seen.
 */
public final class UnhandledKeyManager {
    public Object viewsWithListeners;
    public SparseArray capturedKeys;
    public Reference lastKeyEvent;
}
