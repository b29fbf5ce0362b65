package app.brivozo;

import androidx.leanback.widget.a0;

import app.dialog.ClearCallback;
import app.dialog.ClickCallback;
import app.dialog.ResetCallback;

/**
 * Buttons of the player's upgrade notice: "Visit the store" opens the store page; every way out
 * of the dialog forgets it.
 */
public final class DialogButtonListener implements ResetCallback, ClearCallback, ClickCallback {
    public final VideoControlClickListener listener;

    public DialogButtonListener(VideoControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset(a0 dialog) {
        listener.activity.confirmDialog = null;
        android.support.v4.media.session.ActivityUtils.openPage(listener.activity, "https://vendor.example/shop");
    }

    @Override
    public void clear() {
        listener.activity.confirmDialog = null;
    }

    @Override
    public void onDismiss() {
        listener.activity.confirmDialog = null;
    }
}
