package app.textfield;

import android.view.View;

/**
 * Focus changes of a text field with a dropdown end icon (kind 1): the focus is recorded, and
 * losing it closes the dropdown.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final int kind;

    public FocusChangeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (kind == 1) {
            DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) owner;
            delegate.wasEditTextFocused = hasFocus;
            if (!hasFocus) {
                delegate.setDropdownOpen(false);
                delegate.clickPending = false;
            }
        }
    }
}
