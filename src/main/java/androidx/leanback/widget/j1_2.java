package androidx.leanback.widget;

import android.view.View;

/**
 * Presenter.ViewHolder under its minified name; a is the view it holds.
 */
public class j1_2 extends Presenter.ViewHolder {
    public final View a;

    public j1_2(View view) {
        super(view);
        this.a = view;
    }
}
