package androidx.leanback.widget;

import android.graphics.Rect;

/**
 * Shared scratch rectangle of the shadow code.
 */
public final class z1_2 {
    public static final Rect h = new Rect();
}
