package sheet;

import android.view.View;

/**
 * Settles a side sheet towards `targetState`: schedule() posts androidx.activity.d (kind 8) on the
 * sheet's view, at most one at a time (`posted`).
 */
public final class SheetTask {
    public final Object behavior;
    public final View view;
    public boolean posted;
    public int targetState;

    public SheetTask(Object behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    public void schedule(int state) {
        targetState = state;
        if (!posted) {
            posted = true;
            view.postOnAnimation(new androidx.activity.d(8, this));
        }
    }
}
