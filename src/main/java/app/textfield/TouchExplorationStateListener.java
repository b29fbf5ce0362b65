/*
 * Updates the accessibility importance of the owning dropdown's edit text when touch exploration
 * turns on or off. This applies only while a dropdown view is bound and AppUtil.hasInputType is
 * false for it: the text is then not important (2) while exploring and important (1) otherwise.
 */
package app.textfield;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import app.license.AppUtil;

public final class TouchExplorationStateListener
    implements AccessibilityManager.TouchExplorationStateChangeListener
{
    public final DropdownMenuEndIconDelegate owner;

    public TouchExplorationStateListener(DropdownMenuEndIconDelegate endIconDelegate)
    {
        owner = endIconDelegate;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean z)
    {
        AutoCompleteTextView v = owner.dropdownView;
        // dropdownView is set only by setEditText, so changes that arrive before then are ignored.
        if (v != null && !AppUtil.hasInputType(v)) {
            owner.editText.setImportantForAccessibility(z ? 2 : 1);
        }
    }
}
