/*
 * Dialog callback for VideoTVActivity whose mode picks which of its two methods closes the screen.
 * Mode 0 clears unsupportedDialog and finishes the activity on reset, and mode 1 does the same on
 * onDismiss. Every other combination of mode and method only clears confirmDialog. Clearing
 * unsupportedDialog is also what lets mode 1 of PlayerStateRunnable finish the activity.
 */
package app.brivozo;

import net.obvalia.tv.VideoTVActivity;

import androidx.leanback.widget.a0;

import app.dialog.ClickCallback;
import app.dialog.ResetCallback;

public final class VideoActivityCallback implements ResetCallback, ClickCallback
{
    public final VideoTVActivity activity;
    public final int mode;

    public VideoActivityCallback(VideoTVActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void reset(a0 dialog) {
        switch (mode) {
            case 0:
                activity.unsupportedDialog = null;
                activity.finish();
                break;
            case 1:
            default:
                activity.confirmDialog = null;
                break;
        }
    }

    @Override
    public void onDismiss() {
        switch (mode) {
            case 1:
                activity.unsupportedDialog = null;
                activity.finish();
                break;
            case 0:
            default:
                activity.confirmDialog = null;
                break;
        }
    }
}
