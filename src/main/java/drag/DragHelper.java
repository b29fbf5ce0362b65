package drag;

import androidx.customview.widget.ViewDragHelper;

/**
 * The drag state of a swipe-dismiss behaviour (ViewDragHelper's states): settle() tells whether
 * the view is still settling.
 */
public final class DragHelper {
    public final int state;

    public DragHelper(int state) {
        this.state = state;
    }

    public boolean settle() {
        return state == ViewDragHelper.STATE_SETTLING;
    }
}
