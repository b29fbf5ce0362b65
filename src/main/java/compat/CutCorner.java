package compat;

/**
 * The cut corner kind of a shape (material's CutCornerTreatment).
 */
public final class CutCorner extends android.support.v4.media.session.ActivityUtils {
}
