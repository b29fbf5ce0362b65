/*
 * Callback that ButtonClickListener runs with the dialog's a0 owner when a kind-0 button is
 * clicked.
 */
package app.dialog;

import androidx.leanback.widget.a0;

public abstract interface ResetCallback {
    public abstract void reset(a0 dialogState);
}
