package app.textfield;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the dropdown's text opens or closes the menu, unless the menu was just closed by the
 * same tap (within the 300 ms window toggleDropdownOnTouch checks). The touch is not consumed.
 */
public final class DropdownTouchListener implements View.OnTouchListener {
    public final DropdownMenuEndIconDelegate owner;

    public DropdownTouchListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.toggleDropdownOnTouch();
            owner.clickPending = true;
            owner.lastTouchTime = SystemClock.uptimeMillis();
        }
        return false;
    }
}
