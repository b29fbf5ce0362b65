package accessibility;

import androidx.customview.widget.ViewDragHelper;

/** Drives a dragged or settling view; step() advances the settling, true while it goes on. */
public final class AccessibilityHelper {
    public final ViewDragHelper dragHelper;

    public AccessibilityHelper(ViewDragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    public boolean step() {
        return dragHelper.continueSettling(true);
    }
}
