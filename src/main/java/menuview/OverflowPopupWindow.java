package menuview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The overflow menu popup of an action bar (appcompat's ActionMenuPresenter.OverflowPopup),
 * shown under its anchor.
 */
public class OverflowPopupWindow {
    public View anchor;
    public PopupWindow window;

    /** Shows under the anchor; false when there is no anchor or no window yet. */
    public boolean tryShow() {
        if (anchor == null || window == null || anchor.getWindowToken() == null) {
            return false;
        }
        window.showAsDropDown(anchor);
        return true;
    }

    /** Shows at the given offset from the anchor. */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        if (anchor != null && window != null) {
            window.showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
        }
    }
}
