package androidx.leanback.widget;

/**
 * A focus listener of a search bar; b is the search bar.
 */
public final class e0_2 {
    public final Object b;

    public e0_2(Object searchBar) {
        this.b = searchBar;
    }
}
