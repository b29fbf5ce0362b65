package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A dialog fragment's dialog and dismiss listener (DialogFragment under its minified name).
 */
public class p_2 {
    public DialogInterface.OnDismissListener U;
    public Dialog c0;
}
