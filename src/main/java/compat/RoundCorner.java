package compat;

/**
 * The rounded corner kind of a shape (material's RoundedCornerTreatment).
 */
public final class RoundCorner extends android.support.v4.media.session.ActivityUtils {
}
