package viewcompat;

/**
 * The values of a window insets object: the top system inset and whether it was consumed.
 */
public final class InsetsImpl {
    public final int top;
    public final boolean consumed;

    public InsetsImpl(int top, boolean consumed) {
        this.top = top;
        this.consumed = consumed;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
