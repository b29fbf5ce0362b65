package app.textfield;

import android.widget.EditText;

/**
 * Password-toggle end icon of a text field: ClickHandler's default branch switches the
 * transformation of its edit text `f` between hidden and shown, then `p()` refreshes the icon.
 */
public final class t_2 extends EndIconDelegate {
    public EditText f;

    public t_2(EndCompoundLayout endCompoundLayout) {
        super(endCompoundLayout);
    }

    @Override
    public void setEditText(EditText editText) {
        f = editText;
    }

    /** Redraws the end icon for the field's new state. */
    public void p() {
        endCompoundLayout.endIconView.refreshDrawableState();
    }
}
