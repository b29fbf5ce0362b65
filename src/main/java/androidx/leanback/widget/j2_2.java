package androidx.leanback.widget;

import android.view.View;

/**
 * Title view adapter of a custom title bar (kind 1: the front screen title, which has no search
 * orb).
 */
public final class j2_2 extends TitleViewAdapter {
    public final View a;
    public final int b;

    public j2_2(View view, int kind) {
        this.a = view;
        this.b = kind;
    }

    @Override
    public View getSearchAffordanceView() {
        return null;
    }
}
