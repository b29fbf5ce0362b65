package elevation;

/**
 * Whether a drawable tints itself by its elevation (material's elevation overlay).
 */
public final class ElevationOverlay {
    public boolean enabled;
}
