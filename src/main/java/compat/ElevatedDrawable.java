package compat;

import android.graphics.drawable.GradientDrawable;

/**
 * A background drawable whose shading follows its total elevation (its own plus its
 * ancestors').
 */
public class ElevatedDrawable extends GradientDrawable {
    public final DrawableState drawableState = new DrawableState();

    /** Redraws with the new total elevation. */
    public void updateZ() {
        invalidateSelf();
    }
}
