package compat;

import elevation.ElevationOverlay;

/**
 * The state of an ElevatedDrawable: its elevation overlay and the summed elevation of the
 * view's ancestors.
 */
public final class DrawableState {
    public ElevationOverlay elevationOverlay;
    public float parentAbsoluteElevation;
}
