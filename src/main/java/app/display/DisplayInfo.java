package app.display;

import android.graphics.Rect;

/**
 * The size of a screen's window in pixels, and the display density.
 */
public final class DisplayInfo {

    public final Rect bounds;
    public final float density;

    public DisplayInfo(Rect bounds, float density) {
        this.bounds = bounds;
        this.density = density;
    }

    public Rect getBounds() {
        return bounds;
    }
}
