/*
 * Handles taps on FrontActivity's session list by reading the ClientState at the tapped position
 * from the activity's sessionAdapter and choosing one destination. Checks run in a fixed order and
 * the first match returns. An empty session id opens the instruction screen, an active connector
 * shows an info dialog, and an expired trial shows a store prompt. Otherwise a session with
 * channels opens the channel list, and one without channels opens the video screen on channel 0,0.
 */
package app.activation;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import android.support.v4.media.session.ActivityUtils;
import androidx.emoji2.text.y_2;
import app.license.AppLog;
import app.license.AppUtil;
import app.store.ActivationStore;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.VideoActivity;
import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public final class FrontItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Supplies the adapter, strings and dialogs, and is the context for every intent started here.
     */
    public final FrontActivity activity;

    public FrontItemClickListener(final FrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        final FrontActivity frontActivity = this.activity;
        final ClientState record = (ClientState) frontActivity.sessionAdapter.getItem(position);
        final XCXID sessionId = record.sessionId;
        if (sessionId.isEmpty()) {
            final Intent intent = new Intent(frontActivity, InstructionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            frontActivity.startActivity(intent);
            return;
        }
        // No new connection starts while a connector is in progress; broadcast mode gets its own
        // message and any other active connection gets the generic one.
        if (XCCenterAction.getInstance().connectorIsInProgress()) {
            if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                AppLog.info("FrontActivity", "broadcast mode");
                ((Dialog) ActivityUtils.infoDialog(frontActivity, frontActivity.getString(R.string.Information), frontActivity.getString(R.string.You_can_not_establish_outgoing_connection_in_multichannel_mode) + ".").b).show();
                return;
            }
            AppLog.info("FrontActivity", "already connected");
            ((Dialog) ActivityUtils.infoDialog(frontActivity, frontActivity.getString(R.string.Information), frontActivity.getString(R.string.You_already_have_connection) + ".").b).show();
            return;
        }
        if (ActivationStore.isTrialExpired(frontActivity)) {
            String trialMessage = frontActivity.getString(R.string.This_is_trial_application_version)+". "+frontActivity.getString(R.string.The_trial_period_was_finished)+". "+
                    frontActivity.getString(R.string.To_continue_usage_please_purchase_and_activate_the_license_key)+".";
            y_2 dialogHandler = ActivityUtils.questionDialog(frontActivity, frontActivity.getString(R.string.Information),
                    trialMessage,
                    frontActivity.getString(R.string.Visit_the_store),
                    frontActivity.getString(R.string.Not_now), "icon_alfax");
            // Set before show() so the callback is in place once the dialog appears.
            dialogHandler.d_2 = new FrontActivityCallback(frontActivity);
            ((Dialog) dialogHandler.b).show();
            return;
        }
        if (!record.channels.isEmpty()) {
            final Intent intent = new Intent(frontActivity, ChannelsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("SESSIONID", sessionId);
            frontActivity.startActivity(intent);
            return;
        }
        // Sessions without channels play channel 0,0 directly. setFlags below replaces the flags
        // rather than adding to them, so only NO_HISTORY and NEW_TASK apply and the video screen
        // is not kept in history once left.
        final XCXID channelId = AppUtil.buildChannelId(0, 0);
        final Intent intent = new Intent(frontActivity, VideoActivity.class);
        AppLog.info("FrontActivity", "selected session " + sessionId.getHexString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SESSIONID", sessionId);
        intent.putExtra("CHANNELID", channelId);
        frontActivity.startActivity(intent);
        AppLog.info("FrontActivity", "started video activity for session " + sessionId.getHexString());
    }
}
