/*
 * Reacts to channel events by building SparseArray notice data and passing it to showNotice, using
 * the application object held by the receiver's target. Mode 0 handles a channel start: unless the
 * key check passes, it counts trial starts and, at 50, notifies, unbinds and may stop capture.
 * Otherwise it binds in broadcast mode and, for incoming channels, sends a notice that includes
 * the lock-screen state. Mode 1 notifies for outgoing channels and clears startTime. Every other
 * mode reports a disconnect built from disconnectReason and connectionState, resets both, may stop
 * capture and clears startTime.
 */
package app.notify;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.emoji2.text.t_2;

import app.license.AppLog;
import app.license.AppUtil;

import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.ErrorInfo;
import net.dortevo.xctool.MediaParams;
import net.dortevo.xctool.XCCenterAction;

public final class NotificationTask implements Runnable {
    public final int mode;
    public final NotifyReceiver app;
    /**
     * action supplies channelId, binding and direction; call is used only to build the user name.
     */
    public final MediaParams action;
    public final ClientState call;

    public NotificationTask(final NotifyReceiver app, final MediaParams action, final ClientState call, final int mode) {
        this.mode = mode;
        this.app = app;
        this.action = action;
        this.call = call;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SparseArray<Object> notifyData = new SparseArray<>();

                AppLog.log("ObvaliaApplication", "channel " + this.action.channelId.getString());

                LicenseSettings settings = SettingsManager.getInstance().load(((ObvaliaApplication) this.app.target).getApplicationContext());

                // When the check on the stored key returns true, all the trial counting below is
                // skipped.
                boolean techSupport = new t_2(settings.licenseKey).d();
                if (!techSupport) {
                    int startCount = settings.trialCount;
                    // A negative stored count is clamped to 0 before the comparison.
                    if (startCount < 0) {
                        startCount = 0;
                    }
                    // Trial limit reached: notify the user and drop the channel
                    if (startCount >= 50) {
                        notifyData.put(32, 22);
                        notifyData.put(10, ((ObvaliaApplication) this.app.target).getString(R.string.This_is_trial_application_version) + ". " +
                                ((ObvaliaApplication) this.app.target).getString(R.string.The_trial_period_was_finished) + ". " +
                                ((ObvaliaApplication) this.app.target).getString(R.string.To_continue_usage_please_purchase_and_activate_the_license_key) + ".");
                        AppLog.log("ObvaliaApplication", "push notification");
                        android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), notifyData);
                        AppLog.log("ObvaliaApplication", "unbind");
                        // After the unbind and sync, capture is stopped only when the connector is
                        // not in broadcast mode.
                        XCCenterAction.getInstance().connectorChannelUnbind(this.action.channelId);
                        XCCenterAction.getInstance().connectorSync();
                        boolean isBroadcast = XCCenterAction.getInstance().connectorIsBroadcast();
                        if (!isBroadcast) {
                            AppLog.log("ObvaliaApplication", "stop capture on non broadcast");
                            ObvaliaApplication.stopCaptureService(((ObvaliaApplication) this.app.target).getApplicationContext());
                        }
                        return;
                    }

                    // For example, a stored 49 becomes 50 and this start goes ahead; the next
                    // start reads 50 and is refused.
                    settings.trialCount = startCount + 1;
                    SettingsManager.getInstance().save(((ObvaliaApplication) this.app.target).getApplicationContext(), settings);

                    ((ObvaliaApplication) this.app.target).startTime = 300000L + SystemClock.uptimeMillis();
                }

                // The KeyguardManager may be null; in that case accessState below stays 0.
                KeyguardManager km = (KeyguardManager) ((ObvaliaApplication) this.app.target).getSystemService(Context.KEYGUARD_SERVICE);

                // In broadcast mode the channel is bound with action.binding for both directions,
                // before any notice is sent.
                boolean isBroadcast = XCCenterAction.getInstance().connectorIsBroadcast();
                if (isBroadcast) {
                    AppLog.log("ObvaliaApplication", "bind on broadcast");
                    XCCenterAction.getInstance().connectorChannelBind(this.action.channelId, this.action.binding);
                }

                // Only incoming channels get a notice here; any other direction just binds if
                // broadcasting and returns.
                if (this.action.direction.isIncoming()) {
                    AppLog.log("ObvaliaApplication", "build notification");
                    notifyData.put(32, 0);

                    AppLog.log("ObvaliaApplication", "check manager mode");
                    // accessState is 0 when the keyguard manager is missing or input is
                    // restricted. It is 1 when the device is unlocked with none of the app's
                    // screens in front and 2 when one is.
                    int accessState = 0;
                    // If input is restricted by the keyguard, accessState stays 0.
                    if (km != null && !km.inKeyguardRestrictedInputMode()) {
                        AppLog.log("ObvaliaApplication", "state device unlocked");
                        if (!((ObvaliaApplication) this.app.target).inForeground) {
                            accessState = 1;
                        } else {
                            AppLog.log("ObvaliaApplication", "activity available");
                            accessState = 2;
                        }
                    }

                    // Keys 6, 4, 0 and 3 carry the channel name, accessState, user name and
                    // broadcast flag.
                    notifyData.put(6, android.support.v4.media.session.ActivityUtils.channelName(((ObvaliaApplication) this.app.target).getApplicationContext(), this.action.channelId));
                    notifyData.put(4, accessState);
                    notifyData.put(0, AppUtil.buildUserName(this.call));
                    notifyData.put(3, isBroadcast);

                    AppLog.log("ObvaliaApplication", "push notification");
                    android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), notifyData);
                }

                return;
            case 1:
                // Only outgoing channels get a notice and a reset of startTime; other directions
                // do nothing in mode 1.
                if (this.action.direction.isOutgoing()) {
                    SparseArray<Object> hangupData = new SparseArray<>();
                    hangupData.put(32, 2);
                    hangupData.put(6, android.support.v4.media.session.ActivityUtils.channelName(((ObvaliaApplication) this.app.target).getApplicationContext(), this.action.channelId));
                    hangupData.put(0, AppUtil.buildUserName(this.call));

                    android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), hangupData);
                    ((ObvaliaApplication) this.app.target).startTime = 0L;
                }
                return;
            default:
                // Every mode other than 0 and 1 runs this disconnect path.
                AppLog.log("ObvaliaApplication", "direction " + this.action.direction.getString() + " reason '" + ((ObvaliaApplication) this.app.target).disconnectReason + "' channel " + this.action.channelId.getString());

                // An outgoing channel with no reason, zero codes and empty details is skipped
                // entirely: no notice, no capture stop, and startTime is left unchanged.
                if (this.action.direction.isOutgoing() && ((ObvaliaApplication) this.app.target).disconnectReason.isEmpty() &&
                        ((ObvaliaApplication) this.app.target).connectionState.errorCode == 0 && ((ObvaliaApplication) this.app.target).connectionState.mediaError == 0 && ((ObvaliaApplication) this.app.target).connectionState.details.isEmpty()) {
                    AppLog.log("ObvaliaApplication", "no processing");
                    return;
                }

                SparseArray<Object> stateData = new SparseArray<>();

                // A pending disconnect reason takes precedence: it goes out as text under key 10
                // and is cleared, so it is reported once. Otherwise the channel name and user name
                // are sent.
                if (!((ObvaliaApplication) this.app.target).disconnectReason.isEmpty()) {
                    stateData.put(32, 22);
                    stateData.put(10, ((ObvaliaApplication) this.app.target).disconnectReason);
                    ((ObvaliaApplication) this.app.target).disconnectReason = "";
                } else {
                    stateData.put(32, 1);
                    stateData.put(6, android.support.v4.media.session.ActivityUtils.channelName(((ObvaliaApplication) this.app.target).getApplicationContext(), this.action.channelId));
                    stateData.put(0, AppUtil.buildUserName(this.call));
                }

                Context context = ((ObvaliaApplication) this.app.target).getApplicationContext();
                // Held locally because connectionState is replaced with a new ErrorInfo
                // once the text is built.
                ErrorInfo connectionStateSnapshot = ((ObvaliaApplication) this.app.target).connectionState;

                String stateReason = "";

                // Codes 1 to 5 pick a base message; 0 or any unlisted code leaves it empty.
                switch (connectionStateSnapshot.errorCode) {
                    case 0:
                    default:
                        break;
                    case 1: {
                        stateReason = context.getString(R.string.An_application_error_has_occurred) + ".";
                        break;
                    }
                    case 2: {
                        stateReason = context.getString(R.string.The_application_versions_are_incompatible) + ".";
                        break;
                    }
                    case 3: {
                        stateReason = context.getString(R.string.These_network_nodes_are_incompatible) + ".";
                        break;
                    }
                    case 4: {
                        stateReason = context.getString(R.string.Failed_on_start_connection) + ".";
                        break;
                    }
                    case 5: {
                        stateReason = context.getString(R.string.Failed_on_start_broadcast_mode) + ".";
                        break;
                    }
                }

                // The media message is appended after a space. For example, errorCode 4 with
                // mediaError 2 gives "Failed on start connection. Not found compatible video
                // encoder.", while errorCode 0 leaves a leading space.
                switch (connectionStateSnapshot.mediaError) {
                    case 0:
                    default:
                        break;
                    case 1: {
                        stateReason = stateReason + " " + context.getString(R.string.Not_found_compatible_audio_encoder) + ".";
                        break;
                    }
                    case 2: {
                        stateReason = stateReason + " " + context.getString(R.string.Not_found_compatible_video_encoder) + ".";
                        break;
                    }
                    case 3: {
                        stateReason = stateReason + " " + context.getString(R.string.Not_found_compatible_audio_decoder) + ".";
                        break;
                    }
                    case 4: {
                        stateReason = stateReason + " " + context.getString(R.string.Not_found_compatible_video_decoder) + ".";
                        break;
                    }
                    case 5: {
                        stateReason = stateReason + " " + context.getString(R.string.Please_update_the_application_to_the_latest_version) + ".";
                        break;
                    }
                }

                // When both codes are 0, the free-text details become the message, and they may be
                // empty.
                if (connectionStateSnapshot.errorCode == 0 && connectionStateSnapshot.mediaError == 0) {
                    stateReason = connectionStateSnapshot.details;
                }

                // Key 5 is set only when there is text to show.
                if (!stateReason.isEmpty()) {
                    AppLog.log("ObvaliaApplication", "details '" + stateReason + "'");
                    stateData.put(5, stateReason);
                }

                ((ObvaliaApplication) this.app.target).connectionState = new ErrorInfo();

                android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), stateData);

                // As in the trial-limit path, capture is stopped only outside broadcast mode.
                isBroadcast = XCCenterAction.getInstance().connectorIsBroadcast();
                if (!isBroadcast) {
                    AppLog.log("ObvaliaApplication", "stop capture on non broadcast");
                    ObvaliaApplication.stopCaptureService(((ObvaliaApplication) this.app.target).getApplicationContext());
                }

                ((ObvaliaApplication) this.app.target).startTime = 0L;
        }
    }
}
