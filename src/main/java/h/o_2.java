package h;

/**
 * Menu presenter callback (appcompat MenuPresenter.Callback): b = menu closed, m = sub-menu opened.
 */
public interface o_2 {
    void b(j_2 menu, boolean closing);

    boolean m(j_2 menu);
}
