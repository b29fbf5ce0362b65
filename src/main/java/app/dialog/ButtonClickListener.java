/*
 * Routes a dialog button click to one of three one-shot callbacks stored on the a0 owner, chosen
 * by the kind given at construction: 0 treats d_2 as a ResetCallback, 1 treats e as a
 * CloseCallback, and any other value treats f as a ClearCallback. Each branch cancels the dialog
 * first. It then runs the callback if one is set and nulls that field, so each callback fires at
 * most once.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.leanback.widget.a0;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final a0 owner;
    public final int kind;

    public ButtonClickListener(a0 dialogOwner, int type) {
        kind = type;
        owner = dialogOwner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            {
                dialog.cancel();
                ResetCallback cb1 = (ResetCallback) owner.d_2;
                if (cb1 != null) {
                    cb1.reset(owner);
                    owner.d_2 = null;
                }
                break;
            }
            case 1:
            {
                dialog.cancel();
                CloseCallback cb2 = (CloseCallback) owner.e;
                if (cb2 != null) {
                    cb2.close();
                    owner.e = null;
                }
                break;
            }
            default:
            {
                dialog.cancel();
                ClearCallback cb = (ClearCallback) owner.f;
                if (cb != null) {
                    cb.clear();
                    owner.f = null;
                }
                break;
            }
        }
    }

}
