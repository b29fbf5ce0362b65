package app.sheet;

import android.view.View;

import accessibility.DragHelper;
import app.brivozo.UpdateTask;

/**
 * Settling of a bottom sheet towards targetState: while the drag helper still moves the sheet the
 * step is posted again on the next animation frame (UpdateTask kind 5 runs it).
 */
public final class SheetTask {
    public boolean posted;
    public Object behavior;
    public View view;
    public DragHelper dragHelper;
    public int targetState;

    public void settle(View view) {
        posted = true;
        view.postOnAnimation(new UpdateTask(5, this));
    }
}
