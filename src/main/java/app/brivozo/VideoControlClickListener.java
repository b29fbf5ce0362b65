/*
 * Handles clicks on the controls of the video screen, and the action given at construction picks
 * the branch in onClick. Picture values are loaded through SettingsManager, changed, sent to
 * XCCenterAction or applied through VideoTVActivity, and saved again on each click. Aspect and
 * zoom clicks only move the activity's mode counters and then ask it to refresh the layout. The
 * branches read or write fields of the shared activity or pass it on, so its buttons, bars and
 * views must be set up before any click arrives.
 */
package app.brivozo;

import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import app.compat.ChannelCompat;
import app.license.AppLog;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;

	public final class VideoControlClickListener
		implements View.OnClickListener
	{
		public final VideoTVActivity activity;
		public final int action;
		
		public VideoControlClickListener(VideoTVActivity activity, int action)
		{
			this.action = action;
			this.activity = activity;
		}
		
		@Override
		public void onClick(View view)
		{
			// action selects which control of the video screen this listener serves
			switch (action) {
				// Any action other than 0 to 6 lands here and resets the four picture values:
				// trialPeriod, maxChannels and maxSessions to 50 and lastStatus to 0. As the case
				// 0 branch shows, these fields carry brightness, contrast, saturation and hue.
				default: {
					AppLog.log("VideoTVActivity", "press reset bcsh button");
					LicenseSettings settings = SettingsManager.getInstance().load(activity);
					settings.trialPeriod = new Integer(50);
					settings.maxChannels = new Integer(50);
					settings.maxSessions = new Integer(50);
					settings.lastStatus = new Integer(0);
					VideoTVActivity.applyBcshSettings(activity, settings);
					SettingsManager.getInstance().save(activity, settings);
					break;
				}
				case 0: {
					AppLog.log("VideoTVActivity", "press bcsh inc / dec button");
					LicenseSettings settings = SettingsManager.getInstance().load(activity);
					// One listener serves all eight plus and minus buttons, and the clicked view
					// is matched by identity to pick the value and the direction.
					if ((view == activity.brightnessDecButton) || (view == activity.brightnessIncButton)) {
						if (view == activity.brightnessDecButton) {
							// Brightness, contrast and saturation step by one inside 0 to 100, so
							// a plus click at 100 keeps 100, which is still sent and shown.
							if (settings.trialPeriod.intValue() > 0)
								settings.trialPeriod = settings.trialPeriod.intValue() - 1;
						} else {
							if (settings.trialPeriod.intValue() < 100)
								settings.trialPeriod = settings.trialPeriod.intValue() + 1;
						}
						XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.trialPeriod.intValue()));
						activity.brightnessValue.setText(settings.trialPeriod.toString());
					} else if ((view == activity.contrastDecButton) || (view == activity.contrastIncButton)) {
						if (view == activity.contrastDecButton) {
							if (settings.maxChannels.intValue() > 0)
								settings.maxChannels = settings.maxChannels.intValue() - 1;
						} else {
							if (settings.maxChannels.intValue() < 100)
								settings.maxChannels = settings.maxChannels.intValue() + 1;
						}
						XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.maxChannels.intValue()));
						activity.contrastValue.setText(settings.maxChannels.toString());
					} else if ((view == activity.saturationDecButton) || (view == activity.saturationIncButton)) {
						if (view == activity.saturationDecButton) {
							if (settings.maxSessions.intValue() > 0)
								settings.maxSessions = settings.maxSessions.intValue() - 1;
						} else {
							if (settings.maxSessions.intValue() < 100)
								settings.maxSessions = settings.maxSessions.intValue() + 1;
						}
						XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.maxSessions.intValue()));
						activity.saturationValue.setText(settings.maxSessions.toString());
					} else if ((view == activity.hueDecButton) || (view == activity.hueIncButton)) {
						if (view == activity.hueDecButton) {
							// Hue steps inside -50 to 50 instead, and its XCValue carries the same
							// bounds.
							if (settings.lastStatus.intValue() > -50)
								settings.lastStatus = settings.lastStatus.intValue() - 1;
						} else {
							if (settings.lastStatus.intValue() < 50)
								settings.lastStatus = settings.lastStatus.intValue() + 1;
						}
						XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.lastStatus.intValue()));
						activity.hueValue.setText(settings.lastStatus.toString());
					}
					// Only a click made while the flag is false schedules the two delayed tasks,
					// at 300 ms and 1300 ms; clicks made while it stays true add none.
					if (activity.brightnessAdjusting == false) {
						activity.brightnessAdjusting = true;
						activity.surfaceView.postDelayed(
								new DelayedTask(activity, 1), 300);
						activity.surfaceView.postDelayed(
								new DelayedTask(activity, 2), 1300);
					}
					// Saving on every step keeps the stored value equal to the one just sent and
					// shown.
					SettingsManager.getInstance().save(activity, settings);
					break;
				}
				case 3: {
					AppLog.log("VideoTVActivity", "aspect");
					// Aspect needs scale mode or bit 4 of videoInterfaces; otherwise the
					// unsupported dialog is shown and no state changes.
					if (activity.isScaleModeEnabled() || ((activity.videoInterfaces & 4) != 0)) {
						activity.aspectMode++;
						// aspectMode cycles through 0 to 9: from 9 the increment gives 10, which
						// wraps to 0.
						if (activity.aspectMode >= 10)
							activity.aspectMode = 0;
						androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("user change aspect to "), activity.aspectMode,
								"VideoTVActivity");
						activity.updateAspectRatioAndZoom(true, false, true);
					} else {
						VideoTVActivity.showUnsupportedResolutionDialog(activity);
					}
					break;
				}
				case 4: {
					AppLog.log("VideoTVActivity", "zoom");
					if (activity.isScaleModeEnabled() || ((activity.videoInterfaces & 4) != 0)) {
						activity.zoomMode++;
						// Without scale mode, values 1 to 7, 9 and 10 jump to 11, so from 0 the
						// cycle runs 0, 11, 12, 13, and then 14 wraps to 0; 8 is kept when reached
						// from 7. With scale mode every value from 0 to 13 is visited.
						if (activity.isScaleModeEnabled() == false) {
							switch (activity.zoomMode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 9:
								case 10:
									activity.zoomMode = 11;
									break;
								default:
									break;
							}
						}
						if (activity.zoomMode >= 14)
							activity.zoomMode = 0;
						androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("user change zoom to "), activity.zoomMode,
								"VideoTVActivity");
						activity.updateAspectRatioAndZoom(false, true, true);
					} else {
						VideoTVActivity.showUnsupportedResolutionDialog(activity);
					}
					break;
				}
				case 5: {
					AppLog.log("VideoTVActivity", "bcsh");
					// The picture bar needs bit 1 of videoInterfaces; it replaces the control bar
					// and starts with focus on the brightness plus button.
					if ((activity.videoInterfaces & 1) != 0) {
						activity.bcshBar.setVisibility(View.VISIBLE);
						activity.controlBar.setVisibility(View.GONE);
						activity.brightnessIncButton.requestFocus();
						VideoTVActivity.updateBcshFocus(activity, activity.brightnessIncButton);
					} else {
						VideoTVActivity.showUnsupportedResolutionDialog(activity);
					}
					break;
				}
				case 6: {
					AppLog.log("VideoTVActivity", "pip press");
					if (Build.VERSION.SDK_INT >= 26) {
						XCSize size = new XCSize(16, 9);
						AppLog.log("VideoTVActivity", "try to enter pip with ar");
						// The ratio defaults to 16:9 and takes the video size when that size is
						// valid; with aspectScaleMode 2 or 4 the size is rotated before the ratio
						// is built.
						if (activity.videoSize.isValid())
							size = new XCSize(activity.videoSize);
						if ((activity.aspectScaleMode == 2) || (activity.aspectScaleMode == 4))
							size.rotate();
						Rational rational = new Rational(size.width, size.height);
						PictureInPictureParams params =
							ChannelCompat.newPipParamsBuilder()
								.setAspectRatio(rational).build();
						AppLog.log("VideoTVActivity", "pip ar " + rational.toString());
						ChannelCompat.enterPipMode(activity, params);
					} else {
						AppLog.log("VideoTVActivity", "try to enter pip");
						activity.enterPictureInPictureMode();
					}
					break;
				}
				case 2: {
					AppLog.log("VideoTVActivity", "next");
					
					String msg = activity.getString(R.string.This_feature_is_available_only_in) + " streamora plus.\n" +
						activity.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764";
					// Builds and shows an information dialog about the extended version, with
					// three DialogButtonListener instances wrapping this listener; the positive
					// button takes focus before show when it exists.
					AlertDialog.Builder builder = androidx.leanback.widget.a0.a(activity,
							activity.getString(R.string.Information), msg);
					androidx.leanback.widget.a0 dialogBuilder =
						new androidx.leanback.widget.a0(builder,
							activity.getString(R.string.Visit_the_store), activity.getString(R.string.Not_now));
					dialogBuilder.d_2 = new DialogButtonListener(this);
					dialogBuilder.f = new DialogButtonListener(this);
					dialogBuilder.c = new DialogButtonListener(this);
					activity.confirmDialog = (AlertDialog) dialogBuilder.b;
					View button = activity.confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					if (button != null)
						button.requestFocus();
					activity.confirmDialog.show();
					break;
				}
				case 1: {
					AppLog.log("VideoTVActivity", "unbind");
					// Unbinds the activity's current channel through XCCenterAction; nothing on
					// screen changes here.
					XCCenterAction.getInstance().connectorChannelUnbind(activity.channelId);
					break;
				}
			}
		}
	}
