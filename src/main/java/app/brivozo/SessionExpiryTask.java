/*
 * Runnable whose kind chooses one of two actions on the VideoTVActivity held as the
 * NotifyReceiver's target. Kind 0 checks the trial deadline against the uptime clock. Once the
 * deadline has passed, it cancels any pending confirm dialog, hides the four bars and detaches the
 * surface callback. It then sets UI state 3, unbinds the channel and shows an information dialog.
 * Every other kind only sets UI state 2.
 */
package app.brivozo;

import android.app.AlertDialog;
import android.os.SystemClock;

import androidx.leanback.widget.a0;
import app.notify.NotifyReceiver;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;

public final class SessionExpiryTask implements Runnable {
    public final int kind;
    public final NotifyReceiver target;

    public SessionExpiryTask(NotifyReceiver notifyReceiver, int kind) {
        this.kind = kind;
        this.target = notifyReceiver;
    }

    @Override
    public final void run() {
        int i = this.kind;
        NotifyReceiver notifyReceiver = this.target;
        switch (i) {
            case 0:
                VideoTVActivity videoTVActivity = (VideoTVActivity) notifyReceiver.target;
                // unsupportedDialog doubles as a guard: once the notice exists, later runs return
                // here without building a second dialog.
                if (videoTVActivity.unsupportedDialog != null) {
                    return;
                }
                // Trial session deadline reached: show the notice and stop playback
                if (videoTVActivity.hideDeadlineMillis != 0 && videoTVActivity.hideDeadlineMillis < SystemClock.uptimeMillis()) {
                    // The confirm dialog is cancelled and dropped so that it cannot sit alongside
                    // the notice.
                    if (videoTVActivity.confirmDialog != null) {
                        videoTVActivity.confirmDialog.cancel();
                        videoTVActivity.confirmDialog = null;
                    }
                    String string = videoTVActivity.getString(R.string.This_is_trial_application_version) + ". ";
                    AlertDialog.Builder builder = a0.a(videoTVActivity, videoTVActivity.getString(R.string.Information), string + videoTVActivity.getString(R.string.The_session_time_was_finished) + ".");
                    // Two callbacks of kinds 0 and 1 are attached to the dialog wrapper as d_2 and
                    // c.
                    VideoActivityCallback resetListener = new VideoActivityCallback(videoTVActivity, 0);
                    VideoActivityCallback clearListener = new VideoActivityCallback(videoTVActivity, 1);
                    String string2 = videoTVActivity.getString(R.string.Ok);
                    a0 dialog = new a0(builder, string2);
                    dialog.d_2 = resetListener;
                    dialog.c = clearListener;
                    // Stored before show so that the guard above already holds if this runs again.
                    videoTVActivity.unsupportedDialog = (AlertDialog) dialog.b;
                    // 8 is View.GONE, so the bars also stop taking layout space.
                    videoTVActivity.bottomBar.setVisibility(8);
                    videoTVActivity.topBar.setVisibility(8);
                    videoTVActivity.controlBar.setVisibility(8);
                    videoTVActivity.bcshBar.setVisibility(8);
                    // Detaching the activity as a SurfaceHolder callback stops it receiving
                    // further surface events.
                    videoTVActivity.surfaceHolder.removeCallback(videoTVActivity);
                    videoTVActivity.updateStateUI(3);
                    // The channel is released through the shared XCCenterAction instance, using
                    // the activity's channelId.
                    XCCenterAction.getInstance().connectorChannelUnbind(videoTVActivity.channelId);
                    videoTVActivity.unsupportedDialog.show();
                }
                return;
            default:
                VideoTVActivity videoTVActivity2 = (VideoTVActivity) notifyReceiver.target;
                int i2 = VideoTVActivity.ZERO;
                videoTVActivity2.updateStateUI(2);
                return;
        }
    }
}
