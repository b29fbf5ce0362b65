/*
 * Applies one video-connection event to the VideoActivity held as target by the NotifyReceiver;
 * the mode fixed at construction picks the branch and code carries flag bits. Modes 0 and 1 log
 * and set connection state 3, and mode 1 also finishes the activity when no dialog is set. Mode 2
 * enables the controls, applies stored color settings when supported and refreshes aspect and
 * zoom. Any other mode disables the controls and resets the video state.
 */
package app.activation;

import app.license.AppLog;
import app.notify.NotifyReceiver;
import app.notify.SettingsManager;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;

public final class VideoStateTask implements Runnable {

    public final int mode;
    public final NotifyReceiver holder;
    /**
     * Bit 2 is tested in mode 2 and bit 1 in the default branch.
     */
    public final int code;

    public VideoStateTask(NotifyReceiver loader, int code, int mode) {
        this.mode = mode;
        holder = loader;
        this.code = code;
    }

    @Override
    public final void run() {
        int action = mode;
        int flags = code;
        NotifyReceiver mRotateReceiver = holder;
        switch(action) {
            case 0: {
                int zero = VideoActivity.ZERO;
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("notify "), flags, "VideoActivity");
                ((VideoActivity) mRotateReceiver.target).setConnectionState(3);
                break;
            }
            case 1: {
                int zero = VideoActivity.ZERO;
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("notify "), flags, "VideoActivity");
                ((VideoActivity) mRotateReceiver.target).setConnectionState(3);
                VideoActivity activity = (VideoActivity) mRotateReceiver.target;
                // The activity finishes only when no dialog is set; while a dialog is up it stays
                // open.
                if(activity.dialog == null) {
                    activity.finish();
                }
                break;
            }
            case 2: {
                // Stream is ready: enable the controls and apply picture settings if supported.
                VideoActivity activity = (VideoActivity) mRotateReceiver.target;
                int orientation = activity.getResources().getConfiguration().orientation;
                int zero = VideoActivity.ZERO;
                activity.updateMessageFontSize();
                activity.lockButton.setEnabled(true);
                activity.aspectButton.setEnabled(true);
                activity.zoomButton.setEnabled(true);
                activity.rotateButton.setEnabled(true);
                activity.pipButton.setEnabled(true);
                activity.controlButton.setEnabled(true);
                // Bit 1 of videoInterfaces gates the color settings. updating keeps the two
                // delayed tasks (300 ms and 1300 ms) from being posted again until the default
                // branch clears it.
                if((activity.videoInterfaces & 1) != 0) {
                    AppLog.info("VideoActivity", "found BCSH interface");
                    VideoActivity.applyColorSettings(activity, SettingsManager.load(activity));
                    if(!activity.updating) {
                        activity.updating = true;
                        Runnable firstTask = new VideoActivityTask(activity, 2);
                        Runnable secondTask = new VideoActivityTask(activity, 3);
                        activity.videoSurface.postDelayed(firstTask, 300L);
                        activity.videoSurface.postDelayed(secondTask, 1300L);
                    }
                }
                // Aspect ratio and zoom are recomputed only for a valid video size.
                if(activity.videoSize.isValid()) {
                    activity.updateAspectRatioAndZoom(false, false, false);
                }
                // Without flag bit 2 the state becomes 2; with it the current state is kept.
                if((flags & 2) == 0) {
                    activity.setConnectionState(2);
                    return;
                }
                break;
            }
            default: {
                // Stream stopped: disable the controls and reset the video state.
                VideoActivity activity = (VideoActivity) mRotateReceiver.target;
                activity.lockButton.setEnabled(false);
                activity.aspectButton.setEnabled(false);
                activity.zoomButton.setEnabled(false);
                activity.rotateButton.setEnabled(false);
                activity.pipButton.setEnabled(false);
                activity.controlButton.setEnabled(false);
                activity.dimmed = false;
                activity.updating = false;
                // A fresh XCSize replaces the old one, so mode 2 only recomputes aspect and zoom
                // once a valid size is set again.
                activity.videoSize = new XCSize();
                // State 4 is set unless the state is already 3 or flag bit 1 is set; e.g. code 1
                // leaves the state unchanged.
                if(activity.connectionState == 3 || (flags & 1) != 0) {
                    break;
                }
                activity.setConnectionState(4);
                break;
            }
        }
    }
}
