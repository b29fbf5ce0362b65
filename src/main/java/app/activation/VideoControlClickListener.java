/*
 * Click handler for the video screen's on-screen controls; the mode chosen at construction picks
 * the button it serves, and each branch works directly on the VideoActivity's views and fields.
 * Most branches share one auto-hide rule: hideBarsTask is removed from topBar and, when the info
 * and colour panels are closed, posted again after 3000 ms, so a press restarts the countdown
 * instead of adding a second one. Zoom, aspect and the colour panel need scale mode or a bit in
 * videoInterfaces; without it, a not-compatible message is shown.
 */
package app.activation;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import app.compat.ChannelCompat;
import app.license.AppLog;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import net.obvalia.mobile.VideoActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;

public final class VideoControlClickListener implements View.OnClickListener {

    public final int mode;
    public final VideoActivity owner;

    public VideoControlClickListener(VideoActivity owner, int m) {
        this.mode = m;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        VideoActivity act = owner;
        switch (mode) {
            case 10:
                AppLog.debug("VideoActivity", "press show bars");
                Runnable hideTask = act.hideBarsTask;
                // While locked, this button only toggles the unlock bar and leaves the other bars
                // and the hide timer alone.
                if (act.locked) {
                    if (act.unlockBar.getVisibility() == View.VISIBLE) {
                        act.unlockBar.setVisibility(View.GONE);
                    } else {
                        act.unlockBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // An open colour or info panel is closed first; the system bars are shown or
                // hidden only when both panels are closed.
                if (act.bcshBar.getVisibility() == View.VISIBLE) {
                    act.bcshBar.setVisibility(View.GONE);
                    act.topBar.removeCallbacks(hideTask);
                    act.topBar.postDelayed(hideTask, 3000);
                } else if (act.infoBar.getVisibility() == View.VISIBLE) {
                    act.infoBar.setVisibility(View.GONE);
                    act.topBar.removeCallbacks(hideTask);
                    act.topBar.postDelayed(hideTask, 3000);
                } else {
                    // When the bars are hidden they are shown and the 3 s countdown starts; when
                    // they are shown they are hidden at once.
                    if (act.topBar.getVisibility() == View.GONE) {
                        act.showSystemBars();
                        act.topBar.removeCallbacks(hideTask);
                        act.topBar.postDelayed(hideTask, 3000);
                        break;
                    }
                    act.hideSystemBars();
                }
                break;
            case 9:
                AppLog.debug("VideoActivity", "press zoom");
                hideTask = act.hideBarsTask;
                // Zoom needs scale mode or bit 4 of videoInterfaces; otherwise the level stays
                // unchanged and the message is shown.
                if (!act.isScaleMode() && (act.videoInterfaces & 4) == 0) {
                    VideoActivity.showResolutionNotCompatible(act);
                    break;
                }
                act.zoomLevel++;
                // Outside scale mode, levels 1 to 7, 9 and 10 jump to 11, so presses from 0 give
                // 11, 12, 13 and then 14, which wraps to 0; a level of 8 is kept. In scale mode
                // all levels from 0 to 13 are visited.
                if (!act.isScaleMode()) {
                    switch (act.zoomLevel) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                            act.zoomLevel = 11;
                            break;
                    }
                }
                if (act.zoomLevel >= 14) {
                    act.zoomLevel = 0;
                }
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("user change zoom to "), act.zoomLevel, "VideoActivity");
                // The flags select zoom here; the aspect branch passes true, false, true instead.
                act.updateAspectRatioAndZoom(false, true, true);
                act.topBar.removeCallbacks(hideTask);
                // The countdown restarts only when neither panel is open, so an open panel keeps
                // the bars on screen.
                if (act.infoBar.getVisibility() == View.GONE && act.bcshBar.getVisibility() == View.GONE) {
                    act.topBar.postDelayed(hideTask, 3000);
                }
                break;
            case 8:
                AppLog.debug("VideoActivity", "press aspect");
                hideTask = act.hideBarsTask;
                if (act.isScaleMode() || (act.videoInterfaces & 4) != 0) {
                    // aspectMode cycles from 0 to 9: a press at 9 gives 10, which resets to 0.
                    act.aspectMode++;
                    if (act.aspectMode >= 10) {
                        act.aspectMode = 0;
                    }
                    androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("user change aspect to "), act.aspectMode, "VideoActivity");
                    act.updateAspectRatioAndZoom(true, false, true);
                    act.topBar.removeCallbacks(hideTask);
                    // 8 is View.GONE, the same check the zoom branch makes.
                    if (act.infoBar.getVisibility() == 8 && act.bcshBar.getVisibility() == 8) {
                        act.topBar.postDelayed(hideTask, 3000);
                    }
                } else {
                    VideoActivity.showResolutionNotCompatible(act);
                }
                break;
            case 0:
                // On API 26 and later the window gets an explicit ratio: 16:9 by default, or the
                // video's own size when valid, swapped when scaleOffset is 2 or 4, so 1920x1080
                // becomes 1080:1920. Older releases use the plain call without a ratio.
                if (Build.VERSION.SDK_INT >= 26) {
                    Rational rational;
                    XCSize playSize = new XCSize(16, 9);
                    if (act.videoSize.isValid()) {
                        playSize = new XCSize(act.videoSize);
                    }
                    if (act.scaleOffset == 2 || act.scaleOffset == 4) {
                        playSize.rotate();
                    }
                    rational = new Rational(playSize.width, playSize.height);
                    ChannelCompat.enterPipMode(act, ChannelCompat.newPipParamsBuilder().setAspectRatio(rational).build());
                } else {
                    act.enterPictureInPictureMode();
                }
                break;
            case 1:
                AppLog.debug("VideoActivity", "press show info");
                hideTask = act.hideBarsTask;
                // The colour panel is closed first so that at most one of the two panels is open.
                act.bcshBar.setVisibility(View.GONE);
                // Opening the info bar cancels the countdown so the bars stay up; closing it
                // starts the countdown again.
                if (act.infoBar.getVisibility() == View.GONE) {
                    act.infoBar.setVisibility(View.VISIBLE);
                    act.topBar.removeCallbacks(hideTask);
                } else {
                    act.infoBar.setVisibility(View.GONE);
                    act.topBar.removeCallbacks(hideTask);
                    act.topBar.postDelayed(hideTask, 3000);
                }
                int or = act.getResources().getConfiguration().orientation;
                act.updateInfoAvatar();
                break;
            case 2:
                AppLog.debug("VideoActivity", "press done");
                // This only unbinds the channel by its id; the screen is not closed in this
                // branch.
                XCCenterAction.getInstance().connectorChannelUnbind(act.channelId);
                break;
            case 6:
                Context context = act;
                String fullText = context.getString(R.string.Would_you_like_to_decrease_latency_and_get_4K_Ultra_HD_quality) + "\n" +
                    context.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) +
                    " \u2764";
                androidx.emoji2.text.y_2 builder = android.support.v4.media.session.ActivityUtils.questionDialog(context, context.getString(R.string.Information), fullText, context.getString(R.string.Yes), context.getString(R.string.Not_now), "icon_alfax");
                // The result handler is attached before the dialog is shown, so no button press
                // can arrive before it is set.
                builder.d_2 = new androidx.emoji2.text.p_2(25, this);
                ((Dialog) builder.b).show();
                break;
            case 3:
                AppLog.debug("VideoActivity", "press lock");
                // While locked is set, the show-bars branch only toggles the unlock bar, until the
                // unlock button clears the flag.
                act.locked = true;
                act.infoBar.setVisibility(View.GONE);
                act.bcshBar.setVisibility(View.GONE);
                act.hideSystemBars();
                break;
            case 4:
                AppLog.debug("VideoActivity", "press unlock");
                act.locked = false;
                act.unlockBar.setVisibility(View.GONE);
                act.showSystemBars();
                // Unlock always restarts the 3 s countdown, without checking the panels.
                act.topBar.removeCallbacks(act.hideBarsTask);
                act.topBar.postDelayed(act.hideBarsTask, 3000);
                break;
            case 5:
                AppLog.debug("VideoActivity", "press rotate");
                hideTask = act.hideBarsTask;
                // When active is true the sensor may pick any orientation; when false the current
                // orientation is locked. The button icon follows the flag.
                act.active = !act.active;
                if (act.active) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    act.rotateButton.setImageDrawable(act.getDrawable(R.drawable.icon_rotate));
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    act.rotateButton.setImageDrawable(act.getDrawable(R.drawable.icon_norotate));
                }
                act.topBar.removeCallbacks(hideTask);
                // Only the info bar is checked here, not the colour panel.
                if (act.infoBar.getVisibility() == View.GONE) {
                    act.topBar.postDelayed(hideTask, 3000);
                }
                break;
            case 7:
                AppLog.debug("VideoActivity", "press bcsh");
                hideTask = act.hideBarsTask;
                // The colour panel needs bit 1 of videoInterfaces; it closes the info bar first
                // and then toggles the same way the info branch does.
                if ((act.videoInterfaces & 1) != 0) {
                    act.infoBar.setVisibility(View.GONE);
                    if (act.bcshBar.getVisibility() == View.GONE) {
                        act.bcshBar.setVisibility(View.VISIBLE);
                        act.topBar.removeCallbacks(hideTask);
                    } else {
                        act.bcshBar.setVisibility(View.GONE);
                        act.topBar.removeCallbacks(hideTask);
                        act.topBar.postDelayed(hideTask, 3000);
                    }
                    int orientation = act.getResources().getConfiguration().orientation;
                    act.updateBcshLayout();
                } else {
                    VideoActivity.showResolutionNotCompatible(act);
                }
                break;
            default:
                AppLog.debug("VideoActivity", "press reset BCSH");
                SettingsManager.getInstance();
                // Loads the stored settings, sets four fields to 50, 50, 50 and 0, applies them to
                // the video at once and then saves them, so the next load returns the same values.
                LicenseSettings settings = SettingsManager.load(act);
                settings.trialPeriod = 50;
                settings.maxChannels = 50;
                settings.maxSessions = 50;
                settings.lastStatus = 0;
                VideoActivity.applyColorSettings(act, settings);
                SettingsManager.getInstance();
                SettingsManager.save(act, settings);
                break;
        }
    }

}
