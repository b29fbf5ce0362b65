/*
 * Runs a delayed check on the VideoActivity held by the NotifyReceiver, chosen by mode. Mode 0
 * ends a trial session once autoHideTime has passed and no dialog is open: it hides the bars,
 * detaches the surface callback, sets state 3, unbinds the channel and shows an information
 * dialog. Any other mode only sets connection state 2.
 */
package app.activation;

import android.app.Dialog;
import android.os.SystemClock;

import app.notify.NotifyReceiver;
import net.obvalia.mobile.VideoActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;

public final class VideoTimeoutTask implements Runnable {

    public final int mode;
    public final NotifyReceiver holder;

    public VideoTimeoutTask(NotifyReceiver loader, int mode) {
        this.mode = mode;
        this.holder = loader;
    }

    @Override
    public final void run() {
        NotifyReceiver mTimeoutTask = this.holder;
        switch(this.mode) {
            case 0: {
                // Trial session expired: stop playback and show the information dialog.
                VideoActivity activity = (VideoActivity) mTimeoutTask.target;
                // An autoHideTime of 0 disables the check; it is compared with uptimeMillis, so it
                // must use that time base, e.g. 5000 fires only after 5000 ms of uptime.
                if(activity.dialog == null && activity.autoHideTime != 0L && activity.autoHideTime < SystemClock.uptimeMillis()) {
                    androidx.emoji2.text.y_2 builder = android.support.v4.media.session.ActivityUtils.infoDialog(activity, activity.getString(R.string.Information), activity.getString(R.string.This_is_trial_application_version) + ". " + activity.getString(R.string.The_session_time_was_finished) + ".");
                    builder.d_2 = new VideoExitListener(activity);
                    builder.c = new VideoExitListener(activity);
                    // Storing the dialog makes later runs of this check skip it, and it also keeps
                    // VideoStateTask mode 1 from finishing the activity.
                    activity.dialog = (Dialog)builder.b;
                    // 8 is View.GONE, so the bars are removed from the layout and not just hidden.
                    activity.infoBar.setVisibility(8);
                    activity.topBar.setVisibility(8);
                    activity.downBar.setVisibility(8);
                    activity.surfaceHolder.removeCallback(activity);
                    activity.setConnectionState(3);
                    XCCenterAction.getInstance().connectorChannelUnbind(activity.channelId);
                    activity.dialog.show();
                }
                break;
            }
            default: {
                int zero = VideoActivity.ZERO;
                ((VideoActivity) mTimeoutTask.target).setConnectionState(2);
                break;
            }
        }
    }
}
