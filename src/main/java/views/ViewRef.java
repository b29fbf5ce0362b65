package views;

import android.view.View;

/** A view that androidx.activity.d (kind 9) takes out of its parent. */
public final class ViewRef {
    public final View view;

    public ViewRef(View view) {
        this.view = view;
    }
}
