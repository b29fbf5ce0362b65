/*
 * Turns a dialog outcome into a user name for the owning OptionListener: close() composes it from
 * the device brand and model, and reset() reads the text typed into the edit dialog. Both pass the
 * name to OptionListener.applyUserName.
 */
package app.brivozo;

import app.dialog.CloseCallback;
import app.dialog.ConfirmDialog;
import app.dialog.ResetCallback;
import app.license.AppLog;

public final class DeviceNameListener implements ResetCallback, CloseCallback {

    public final OptionListener owner;

    public DeviceNameListener(OptionListener owner) {
        this.owner = owner;
    }

    @Override
    public void close() {
        String userName = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        OptionListener.applyUserName(this.owner, userName);
    }

    @Override
    public void reset(androidx.leanback.widget.a0 dialog) {
        // Response for edit name dialog
        Object shown;
        if(dialog instanceof ConfirmDialog){
            shown = ((ConfirmDialog)dialog).b;
            // Assumes the ConfirmDialog's b field holds an AlertDialog containing an EditText with
            // id 10000; any other type throws ClassCastException.
            android.app.AlertDialog alertDialog = (android.app.AlertDialog)shown;
            android.widget.EditText editText =
                    (android.widget.EditText)alertDialog.findViewById(10000);
            String userName = editText.getText().toString();
            OptionListener.applyUserName(this.owner, userName);
        }else{
            AppLog.warn("u", "dialog is not edit");
        }
    }
}
