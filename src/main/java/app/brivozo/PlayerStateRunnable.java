/*
 * Applies one player-state change, chosen by mode, to the VideoTVActivity held as the target of a
 * NotifyReceiver. Modes 0 and 1 set UI state 3, and mode 1 also finishes the activity when no
 * unsupported dialog is open. Mode 2 enables the controls and applies the video settings, and any
 * other mode undoes that. flags carries bits that suppress some UI state updates. The runnable
 * writes view and field state of the activity directly, so it has to run on that activity's UI
 * thread.
 */
package app.brivozo;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCSize;

import app.license.AppLog;
import app.notify.LicenseSettings;
import app.notify.NotifyReceiver;
import app.notify.SettingsManager;

public final class PlayerStateRunnable implements Runnable
{
    public final int mode;
    public final NotifyReceiver host;
    public final int flags;

    /**
     * The receiver is stored as host, and its target is cast to VideoTVActivity on each run, so
     * the target must be of that type when run executes.
     */
    public PlayerStateRunnable(NotifyReceiver activity, int flags, int mode) {
        this.mode = mode;
        this.host = activity;
        this.flags = flags;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("notify "), flags, "VideoTVActivity");
                VideoTVActivity activity = ((VideoTVActivity) host.target);
                activity.updateStateUI(3);
                break;
            }
            case 1: {
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("notify "), flags, "VideoTVActivity");
                VideoTVActivity activity = ((VideoTVActivity) host.target);
                activity.updateStateUI(3);
                // The activity is finished here only when no unsupported dialog is open; otherwise
                // VideoActivityCallback clears that dialog field and finishes the activity when
                // the dialog ends.
                if (activity.unsupportedDialog == null)
                    activity.finish();
                break;
            }
            case 2: {
                VideoTVActivity activity = ((VideoTVActivity) host.target);
                activity.aspectButton.setEnabled(true);
                activity.zoomButton.setEnabled(true);
                activity.pipButton.setEnabled(true);
                activity.controlButton.setEnabled(true);
                // Bit 0 of videoInterfaces marks the BCSH interface. When it is set, the stored
                // settings are applied, and two DelayedTasks are posted on the surface view at 300
                // and 1300 ms. contrastAdjusting keeps a repeated mode 2 from posting them again
                // until the default branch clears the flag.
                if ((activity.videoInterfaces & 1) != 0) {
                    AppLog.info("VideoTVActivity", "found BCSH interface");
                    LicenseSettings settings = SettingsManager.getInstance().load(activity);
                    activity.applyBcshSettings(activity, settings);
                    if (!activity.contrastAdjusting) {
                        activity.contrastAdjusting = true;
                        DelayedTask task_deactivate = new DelayedTask(activity, 1);
                        DelayedTask task_clear      = new DelayedTask(activity, 2);
                        activity.surfaceView.postDelayed(task_deactivate, 300);
                        activity.surfaceView.postDelayed(task_clear, 1300);
                    }
                }
                // Aspect and zoom are applied only once a valid video size is known; the other
                // mode resets it to an empty XCSize.
                if (activity.videoSize.isValid())
                    activity.updateAspectRatioAndZoom(false,
                        false, false);
                // Flag value 2 skips UI state 2, while the controls stay enabled.
                if ((flags & 2) == 0)
                    activity.updateStateUI(2);
                break;
            }
            // Undoes mode 2: buttons are disabled, both adjusting flags are cleared and the video
            // size is reset. UI state 4 is skipped when connectionState is 3 or flag bit 1 is set.
            default: {
                VideoTVActivity activity = ((VideoTVActivity) host.target);
                activity.aspectButton.setEnabled(false);
                activity.zoomButton.setEnabled(false);
                activity.pipButton.setEnabled(false);
                activity.controlButton.setEnabled(false);
                activity.brightnessAdjusting = false;
                activity.contrastAdjusting = false;
                activity.videoSize = new XCSize();
                if (activity.connectionState != 3 && (flags & 1) == 0)
                    activity.updateStateUI(4);
                break;
            }
        }
    }
}
