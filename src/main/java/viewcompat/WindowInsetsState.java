package viewcompat;

/**
 * Window insets handed to a view; equal when their values are equal.
 */
public final class WindowInsetsState {
    public final InsetsImpl impl;

    public WindowInsetsState(InsetsImpl impl) {
        this.impl = impl;
    }

    public int getTopInset() {
        return impl.top;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowInsetsState && ((WindowInsetsState) other).impl.top == impl.top
                && ((WindowInsetsState) other).impl.consumed == impl.consumed;
    }

    @Override
    public int hashCode() {
        return impl.top * 2 + (impl.consumed ? 1 : 0);
    }
}
