package app.textfield;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import app.accessibility.AccessibilityNodeInfoWrapper;

/**
 * What the end icon of a text field does (dropdown arrow, password toggle, clear text). A subclass
 * overrides the hooks its icon needs; the others leave the field as it is. `editText` is the end
 * icon button beside the edit text (the name the delegates use).
 */
public abstract class EndIconDelegate {
    public final EndCompoundLayout endCompoundLayout;
    public final TextInputLayout textInputLayout;
    public final Context context;
    public final CheckableImageButton editText;

    public EndIconDelegate(EndCompoundLayout endCompoundLayout) {
        this.endCompoundLayout = endCompoundLayout;
        this.textInputLayout = endCompoundLayout.textInputLayout;
        this.context = endCompoundLayout.getContext();
        this.editText = endCompoundLayout.endIconView;
    }

    /** After the text changed. */
    public void dismissDropdown() {
    }

    public int getIconContentDescriptionRes() {
        return 0;
    }

    public int getIconDrawableRes() {
        return 0;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return null;
    }

    public View.OnClickListener getOnClickListener() {
        return null;
    }

    public AccessibilityManager.TouchExplorationStateChangeListener getTouchExplorationListener() {
        return null;
    }

    /** Whether the icon suits the field's box background mode. */
    public boolean isIconValid(int boxBackgroundMode) {
        return true;
    }

    public boolean isOpen() {
        return false;
    }

    public void setEditText(EditText editText) {
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoWrapper nodeInfo) {
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /** Called when the icon is set up on the field (the dropdown prepares its animators here). */
    public void onEndIconDetached() {
    }

    public void tearDown() {
    }
}
