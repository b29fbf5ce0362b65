package app.textfield;

import android.widget.EditText;

/**
 * Clear-text end icon of a text field: ClickHandler 6 empties its edit text `i`, then `p()`
 * refreshes the icon.
 */
public final class d extends EndIconDelegate {
    public EditText i;

    public d(EndCompoundLayout endCompoundLayout) {
        super(endCompoundLayout);
    }

    @Override
    public void setEditText(EditText editText) {
        i = editText;
    }

    /** Redraws the end icon for the field's new state. */
    public void p() {
        endCompoundLayout.endIconView.refreshDrawableState();
    }
}
