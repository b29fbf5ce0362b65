package app.textfield;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

/**
 * The dropdown menu closed (by a pick or a tap outside): the icon shows it closed, and the time is
 * kept so the tap that closed it does not open it again.
 */
public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuEndIconDelegate owner;

    public DropdownDismissListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.clickPending = true;
        owner.lastTouchTime = SystemClock.uptimeMillis();
        owner.setDropdownOpen(false);
    }
}
