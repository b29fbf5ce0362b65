package androidx.leanback.widget;

/**
 * The view holder of the front grid presenter (VerticalGridPresenter.ViewHolder under its
 * minified name): b the item bridge adapter, c the grid view, d set once the holder is set up.
 */
public class n2_2 extends Presenter.ViewHolder {
    public m2_2 b;
    public final VerticalGridView c;
    public boolean d;

    public n2_2(VerticalGridView gridView) {
        super(gridView);
        this.c = gridView;
    }
}
