package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.leanback.widget.a0;

/**
 * The TV dialog with a text field (view id 10000): OK, Reset and Cancel.
 */
public final class ConfirmDialog extends a0 {

    public static final int EDIT_ID = 10000;

    /** A builder whose view is one text field holding value, with hint when empty. */
    public static AlertDialog.Builder createInputDialog(Activity activity, String title, String message, String value, String hint) {
        AlertDialog.Builder builder = a(activity, title, message);
        EditText editText = new EditText(activity);
        editText.setId(EDIT_ID);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(value);
        editText.setHint(hint);
        editText.setSelection(editText.getText().length());
        FrameLayout frame = new FrameLayout(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(editText);
        builder.setView(frame);
        return builder;
    }

    public ConfirmDialog(AlertDialog.Builder builder, String positive, String neutral, String negative) {
        super(builder, positive, neutral, negative);
    }
}
