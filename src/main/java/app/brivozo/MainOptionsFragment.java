/*
 * Builds a leanback guided-step menu and, on a click, opens the matching TV activity, quits the
 * app or just finishes. A() resolves the ids of a bound incoming session and channel, refreshes
 * the text on the live and incoming-connection entries, and registers a NotifyReceiver for local
 * "net.local.notify.center" broadcasts, which y() unregisters. s() stores the host activity and
 * w() clears it. Most methods dereference that field, so they need an attached fragment. The
 * numbers put in each entry's a field in R() are the keys that T() switches on and that the lookup
 * helpers match.
 */
package app.brivozo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.ChannelTitleBuilder;
import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.obvalia.tv.AboutTVActivity;
import net.obvalia.tv.ActivateTVActivity;
import net.obvalia.tv.InfoTVActivity;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.LiveTVActivity;
import net.obvalia.tv.SettingsTVActivity;
import net.obvalia.tv.SwitchTVActivity;
import net.obvalia.tv.UpdateTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.UpdateInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCXID;

public class MainOptionsFragment extends androidx.leanback.app.f_2 {

    /**
     * Value 0 is the action id that T() routes to SwitchTVActivity.
     */
    public static final int INITIAL_ACTION_ID = 0;

    /**
     * Set in s() and cleared in w(); A(), R(), S(), T() and y() dereference it, so they must run
     * while the fragment is attached.
     */
    public ComponentActivity activity = null;

    /**
     * Session and channel ids of the bound incoming channel; updateActionLabels() shows a user
     * name only when both are non-empty.
     */
    public XCXID sessionId;
    public XCXID channelId;

    /**
     * Non-null only between A(), which registers it, and y(), which unregisters it and clears the
     * field.
     */
    public NotifyReceiver notifyReceiver = null;

    @Override
    public void A() {
        super.A();
        AppLog.debug("r", "onResume");

        // Starts from fresh ids on every call, so a channel that is no longer bound or incoming
        // leaves no stale pair behind.
        this.sessionId = new XCXID();
        this.channelId = new XCXID();

        // The ids are replaced only by a bound channel that connectorChannelIsIncoming reports as
        // incoming; a bound outgoing channel keeps the fresh ids.
        if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
            XCXID id1 = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
            XCXID id2 = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
            if (XCCenterAction.getInstance().connectorChannelIsIncoming(id2)) {
                this.sessionId = id1;
                this.channelId = id2;
            }
        }

        // Runs after the ids are resolved, because updateActionLabels() reads them to choose the
        // incoming-connection text.
        this.updateActionLabels();

        // A new receiver is registered on each A() call, and y() removes it, so pause and resume
        // stay paired and no receiver is registered twice.
        this.notifyReceiver = new NotifyReceiver(this, 10);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.notifyReceiver,
                new IntentFilter("net.local.notify.center"));
    }

    @Override
    public void R(ArrayList actions) {
        // Same rule as in updateActionLabels(): the single-channel text is replaced by the
        // ChannelTitleBuilder title only when the connector broadcasts and the channel queue is
        // valid.
        String singleChannelStreaming = this.l(R.string.Single_channel_streamer);
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            if (AppState.getInstance().channelQueue.isValid()) {
                singleChannelStreaming = ChannelTitleBuilder
                        .buildChannelTitle(this.activity, (String) AppState.getInstance().channelQueue.slots);
            }
        }

        // Live action
        String title = this.l(R.string.Live_broadcast);
        // The number in a is what T() switches on and what findActionById() matches, so ids 1 to 9
        // here must stay in step with the cases in T().
        androidx.leanback.widget.b0 liveAction = new androidx.leanback.widget.b0();
        liveAction.a = 1L;
        liveAction.b = title;
        liveAction.e = null;
        liveAction.c = singleChannelStreaming;
        liveAction.f = null;
        // text input without suggestions
        liveAction.g = 524289;
        liveAction.h = 524289;
        liveAction.i = 1;
        liveAction.j = 1;
        liveAction.d = 112;
        liveAction.k = null;
        actions.add(liveAction);

        // Incoming connection action
        String incomingTitle = this.l(R.string.Incoming_connection);
        String info1 = this.l(R.string.No_active_incoming_connection);
        // The text put in c starts as the no-connection string; updateActionLabels() rewrites it
        // once a broadcast or an incoming session is known.
        androidx.leanback.widget.b0 infoAction = new androidx.leanback.widget.b0();
        infoAction.a = 2L;
        infoAction.b = incomingTitle;
        infoAction.e = null;
        infoAction.c = info1;
        infoAction.f = null;
        infoAction.g = 524289;
        infoAction.h = 524289;
        infoAction.i = 1;
        infoAction.j = 1;
        infoAction.d = 112;
        infoAction.k = null;
        actions.add(infoAction);

        // Settings action
        String infoTitle = this.l(R.string.Settings);
        String settingsADesc = this.l(R.string.App_features_and_settings);
        androidx.leanback.widget.b0 settingsAction = new androidx.leanback.widget.b0();
        settingsAction.a = 3L;
        settingsAction.b = infoTitle;
        settingsAction.e = null;
        settingsAction.c = settingsADesc;
        settingsAction.f = null;
        settingsAction.g = 524289;
        settingsAction.h = 524289;
        settingsAction.i = 1;
        settingsAction.j = 1;
        settingsAction.d = 112;
        settingsAction.k = null;
        actions.add(settingsAction);

        // Instruction action
        String tutorialTitle = this.l(R.string.Instruction);
        String instructionADesc = this.l(R.string.How_to_use_it);
        androidx.leanback.widget.b0 instructionAction = new androidx.leanback.widget.b0();
        instructionAction.a = 4L;
        instructionAction.b = tutorialTitle;
        instructionAction.e = null;
        instructionAction.c = instructionADesc;
        instructionAction.f = null;
        instructionAction.g = 524289;
        instructionAction.h = 524289;
        instructionAction.i = 1;
        instructionAction.j = 1;
        instructionAction.d = 112;
        instructionAction.k = null;
        actions.add(instructionAction);

        // Update action
        String updateTitle = this.l(R.string.Update);
        String updateADesc = this.l(R.string.Check_for_updates);
        androidx.leanback.widget.b0 updateAction = new androidx.leanback.widget.b0();
        updateAction.a = 5L;
        updateAction.b = updateTitle;
        updateAction.e = null;
        updateAction.c = updateADesc;
        updateAction.f = null;
        updateAction.g = 524289;
        updateAction.h = 524289;
        updateAction.i = 1;
        updateAction.j = 1;
        updateAction.d = 112;
        updateAction.k = null;
        actions.add(updateAction);

        // About action
        String aboutTitle = this.l(R.string.About);
        // Joins the About string, a space and app_name.
        String info = this.l(R.string.About) + " " + this.l(R.string.app_name);
        androidx.leanback.widget.b0 aboutAction = new androidx.leanback.widget.b0();
        aboutAction.a = 6L;
        aboutAction.b = aboutTitle;
        aboutAction.e = null;
        aboutAction.c = info;
        aboutAction.f = null;
        aboutAction.g = 524289;
        aboutAction.h = 524289;
        aboutAction.i = 1;
        aboutAction.j = 1;
        aboutAction.d = 112;
        aboutAction.k = null;
        actions.add(aboutAction);

        // License action
        String regTitle = this.l(R.string.License);
        String regADesc = this.l(R.string.License_key);
        androidx.leanback.widget.b0 regAction = new androidx.leanback.widget.b0();
        regAction.a = 7L;
        regAction.b = regTitle;
        regAction.e = null;
        regAction.c = regADesc;
        regAction.f = null;
        regAction.g = 524289;
        regAction.h = 524289;
        regAction.i = 1;
        regAction.j = 1;
        regAction.d = 112;
        regAction.k = null;
        actions.add(regAction);

        // Quit action
        String terminateTitle = this.l(R.string.Quit);
        String quitADesc = this.l(R.string.Terminate_the_application);
        androidx.leanback.widget.b0 quitAction = new androidx.leanback.widget.b0();
        quitAction.a = 8L;
        quitAction.b = terminateTitle;
        quitAction.e = null;
        quitAction.c = quitADesc;
        quitAction.f = null;
        quitAction.g = 524289;
        quitAction.h = 524289;
        quitAction.i = 1;
        quitAction.j = 1;
        quitAction.d = 112;
        quitAction.k = null;
        actions.add(quitAction);

        // Cancel action
        String returnTitle = this.l(R.string.Cancel);
        String cancelADesc = this.l(R.string.Return_back);
        androidx.leanback.widget.b0 cancelAction = new androidx.leanback.widget.b0();
        cancelAction.a = 9L;
        cancelAction.b = returnTitle;
        cancelAction.e = null;
        cancelAction.c = cancelADesc;
        cancelAction.f = null;
        cancelAction.g = 524289;
        cancelAction.h = 524289;
        cancelAction.i = 1;
        cancelAction.j = 1;
        cancelAction.d = 112;
        cancelAction.k = null;
        actions.add(cancelAction);
    }

    @Override
    public androidx.leanback.widget.GuidanceStylist.Guidance S() {
        String titleS = this.l(R.string.Please_choose_your_action);
        // getDrawable is called on activity, so this needs s() to have stored it.
        Drawable drawable = this.activity.getDrawable(R.drawable.tv_icon_options);
        return new androidx.leanback.widget.GuidanceStylist.Guidance(this.l(R.string.Options), titleS, null, drawable);
    }

    @Override
    public void T(androidx.leanback.widget.b0 action) {
        // Entry ids are longs; the cast to int is exact for ids 0 to 9.
        switch ((int) action.a) {
            case 0:
                final Intent switchIntent = new Intent(
                        MainOptionsFragment.this.activity, SwitchTVActivity.class);
                switchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(switchIntent);
                break;
            case 1:
                final Intent liveIntent = new Intent(
                        MainOptionsFragment.this.activity, LiveTVActivity.class);
                // setFlags gives the same flags as addFlags here, because a newly built Intent
                // starts with none.
                liveIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(liveIntent);
                break;
            case 2:
                // Re-resolves the incoming pair with the same rule as A(), clearing it first so no
                // older pair survives when nothing incoming is bound.
                this.sessionId = new XCXID();
                this.channelId = new XCXID();

                if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
                    XCXID id1 = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
                    XCXID id2 = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
                    if (XCCenterAction.getInstance().connectorChannelIsIncoming(id2)) {
                        this.sessionId = id1;
                        this.channelId = id2;
                    }
                }

                final Intent infoIntent = new Intent(
                        MainOptionsFragment.this.activity, InfoTVActivity.class);
                infoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(infoIntent);
                break;
            case 3:
                final Intent settingsIntent = new Intent(
                        MainOptionsFragment.this.activity, SettingsTVActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(settingsIntent);
                break;
            case 4:
                final Intent instructionIntent = new Intent(
                        MainOptionsFragment.this.activity, InstructionTVActivity.class);
                instructionIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(instructionIntent);
                break;
            case 5:
                final Intent updateIntent = new Intent(
                        MainOptionsFragment.this.activity, UpdateTVActivity.class);
                updateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The update screen receives a newly constructed UpdateInfo under the
                // UPDATE_RESULT key.
                updateIntent.putExtra("UPDATE_RESULT", new UpdateInfo());
                this.L(updateIntent);
                break;
            case 6:
                final Intent aboutIntent = new Intent(
                        MainOptionsFragment.this.activity, AboutTVActivity.class);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(aboutIntent);
                break;
            case 7:
                final Intent regIntent = new Intent(
                        MainOptionsFragment.this.activity, ActivateTVActivity.class);
                regIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.L(regIntent);
                break;
            case 8:
                // The result must be set before finish() for the caller to receive it, and the
                // OPTIONS_QUIT extra lets the caller tell quitting apart from cancelling.
                final Intent quitIntent = new Intent();
                AppLog.debug("r", "set quit result");
                quitIntent.putExtra("OPTIONS_QUIT", true);
                this.activity.setResult(android.app.Activity.RESULT_OK, quitIntent);
                this.activity.finish();
                AppLog.debug("r", "release app");
                ((ObvaliaApplication)this.activity.getApplicationContext()).release();
                break;
            // No setResult here, so the caller gets the default RESULT_CANCELED without the
            // OPTIONS_QUIT extra.
            case 9:
                // Cancel action
                this.activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    /**
     * Scans a copy of b0 and compares each entry's long a with the widened int id; returns null
     * when nothing matches, which updateActionLabels() checks for.
     */
    public androidx.leanback.widget.b0 findActionById(int id) {
        for (androidx.leanback.widget.b0 action : new ArrayList<androidx.leanback.widget.b0>(b0)){
            if (action.a == id){
                return action;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first matching entry in b0's order. For entries with ids 1, 2 and 3
     * in that order, id 2 gives 1, but an unknown id 7 also gives 0, the same result as a match at
     * the first index.
     */
    public int findActionPositionById(int id) {
        int i = 0;
        for (androidx.leanback.widget.b0 action : new ArrayList<androidx.leanback.widget.b0>(b0)){
            if (action.a == id){
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Rewrites the text in c on entry 1 (live) and entry 2 (incoming connection) and passes each
     * entry's position to Q(); each step is skipped when its entry is not found.
     */
    public void updateActionLabels() {
        androidx.leanback.widget.b0 liveAction = this.findActionById(1);
        androidx.leanback.widget.b0 infoAction = this.findActionById(2);

        if (null != liveAction) {
            String singleChannelStreaming = this.l(R.string.Single_channel_streamer);
            if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                if (AppState.getInstance().channelQueue.isValid()) {
                    singleChannelStreaming = ChannelTitleBuilder
                            .buildChannelTitle(this.activity, (String) AppState.getInstance().channelQueue.slots);
                }
            }
            liveAction.c = singleChannelStreaming;
            this.Q(this.findActionPositionById(1));
        }

        if (null != infoAction) {
            // The broadcast check comes first, so while broadcasting the multichannel text wins
            // even if an incoming pair is set.
            if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                infoAction.c = this.l(R.string.Multichannel_streamer);
            } else if (!this.channelId.isEmpty() && !this.sessionId.isEmpty()) {
                // If getSession returns null for the pair, the text in c is left unchanged rather
                // than reset.
                ClientState rc = XCCenterNotify.getInstance().getSession(this.sessionId);
                if (null != rc){
                    infoAction.c = AppUtil.buildUserName(rc);
                }
            } else {
                infoAction.c = this.l(R.string.No_active_incoming_connection);
            }
            this.Q(this.findActionPositionById(2));
        }
    }

    @Override
    public void s(Context context) {
        super.s(context);
        AppLog.debug("r", "onAttach");

        // The context is stored only when SharedHelpers.isActivity accepts it; otherwise activity
        // keeps its prior value.
        if (androidx.activity.result.SharedHelpers.isActivity(context)) {
            this.activity = (ComponentActivity) context;
        }
    }

    @Override
    public void w() {
        super.w();
        AppLog.debug("r", "onDetach");
        // Cleared so that no reference to the detached activity remains; methods that use activity
        // must not run after this.
        this.activity = null;
    }

    @Override
    public void y() {
        super.y();
        AppLog.debug("r", "onPause");

        // The guard makes a second pause a no-op. Unregistering goes through activity, so this
        // must run before w() clears it.
        if (null != this.notifyReceiver) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }
    }
}
