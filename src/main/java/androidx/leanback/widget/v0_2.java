package androidx.leanback.widget;

/**
 * One axis of item alignment in a list (TextSupport's alignment pair): its orientation (0
 * horizontal, 1 vertical) and where along it an item is aligned, as a percentage of the item.
 */
public final class v0_2 {
    public final int orientation;
    public float offsetPercent = 50.0f;

    public v0_2(int orientation) {
        this.orientation = orientation;
    }
}
