/*
 * Presents the live broadcast choice as a guided step with three actions: switch to single-channel
 * peer-to-peer mode, switch to multichannel mode, or close. Lifecycle overrides keep the host
 * activity in a field between attach and detach. They also keep a NotifyReceiver registered for
 * local center broadcasts between resume and pause. The guidance icon reflects whether the
 * connector is broadcasting. Each mode switch tears down bindings and the capture service,
 * replaces the shared channel queue, then calls updateSubscription so the cast methods match the
 * new queue.
 */
package app.brivozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import app.dispatch.ChannelQueue;
import app.license.AppLog;
import app.notify.ChannelTitleBuilder;
import app.notify.NotifyReceiver;
import androidx.activity.result.SharedHelpers;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.a0;
import androidx.leanback.widget.b0;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public class StreamerModeFragment extends f_2 {

    public ComponentActivity activity;
    public static final int DEFAULT_ACTION = 0;
    public NotifyReceiver receiver = null;

    /**
     * Rebuilds the shared castMethods list to exactly two entries, the streamer entry first and
     * the selected entry second. The selected entry defaults to the peer-to-peer method. When the
     * channel queue is valid, it is built instead from the channel count parsed from the queue's
     * slots and from the queue's mask. Because it reads AppState's channelQueue, callers must
     * replace the queue before calling it.
     */
    public static void updateSubscription(){

        XCCastMethod channelUnused = new XCCastMethod(1,1,0);
        XCCastMethod channelP2P = new XCCastMethod(0,2,1);
        XCCastMethod channelStreamer = new XCCastMethod(1,2,0);
        XCCastMethod channelSelected = channelP2P;

        if (AppState.getInstance().channelQueue.isValid()) {
            channelSelected = new XCCastMethod(ChannelQueue.parseChannelCount((String) AppState.getInstance().channelQueue.slots), AppState.getInstance().channelQueue.mask, 1);
        }

        // Clearing first stops repeated calls from piling up entries.
        AppState.getInstance().castMethods.clear();
        AppState.getInstance().castMethods.add(channelStreamer);
        AppState.getInstance().castMethods.add(channelSelected);

    }

    // Attached to the host activity
    @Override
    public final void s(Context context) {
        super.s(context);
        AppLog.log("q", "onAttach");
        if (SharedHelpers.isActivity(context)) {
            // The activity field is assigned only when SharedHelpers.isActivity(context) is true; otherwise it keeps
            // its previous value.
            activity = (ComponentActivity) (Activity) context;
        }
    }

    // Resumed: listen for center notifications
    @Override
    public final void A() {
        super.A();
        AppLog.log("q", "onResume");
        // A fresh receiver is made on each resume and dropped again in y, so with resume and pause
        // alternating only one is registered at a time.
        receiver = new NotifyReceiver(this, 9);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("net.local.notify.center"));
    }

    // Paused: stop listening for center notifications
    @Override
    public final void y() {
        C = true;
        AppLog.log("q", "onPause");
        if (receiver!=null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            // Nulling the field makes a later pause skip unregistering a receiver that
            // LocalBroadcastManager no longer holds.
            receiver = null;
        }
    }



    // Detached from the host activity
    @Override
    public final void w() {
        C = true;
        AppLog.log("q", "onDetach");
        // After detach, methods that read activity, such as S and T, would dereference null.
        activity = null;
    }


    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    @Override
    public final Guidance S() {

        // The peer-to-peer icon is the default; the multi-peer icon replaces it while the
        // connector reports broadcasting, the same pair IconUpdateTask switches between.
        Drawable icon = activity.getDrawable(R.drawable.tv_icon_p2p);
        if ( XCCenterAction.getInstance().connectorIsBroadcast()) {
            icon = activity.getDrawable(R.drawable.tv_icon_p2m);
        }

        Guidance guidance = new Guidance(l(R.string.Live_broadcast),
                l(R.string.Switch_streamer_mode),
                l(R.string.Live_broadcast_control),
                icon);

        return guidance;
    }



    /**
     * Adds three actions whose a fields (1, 2 and 3) are the ids T switches on. Apart from id,
     * title and description, their settings are identical.
     */
    @Override
    public final void R(ArrayList arrayList) {
        final String actionTitle1 = l(R.string.Single_channel_streamer);
        final String actionPeer1 = l(R.string.Peer_to_Peer_technology);
        b0 action1 = new b0();
        action1.a = -1L;
        action1.a = 1L;
        action1.b = actionTitle1;
        action1.e = null;
        action1.c = actionPeer1;
        action1.f = null;
        action1.g = 524289;
        action1.h = 524289;
        action1.i = 1;
        action1.j = 1;
        action1.d = 112;
        action1.k = null;

        final String actionTitle2 = l(R.string.Multichannel_streamer);
        final String actionPeer2 = l(R.string.Peer_to_Many_technology);
        b0 action2 = new b0();
        action2.a = -1L;
        action2.a = 2L;
        action2.b = actionTitle2;
        action2.e = null;
        action2.c = actionPeer2;
        action2.f = null;
        action2.g = 524289;
        action2.h = 524289;
        action2.i = 1;
        action2.j = 1;
        action2.d = 112;
        action2.k = null;

        final String actionTitle3 = l(R.string.Cancel);
        final String actionPeer3 = l(R.string.Return_back);
        b0 action3 = new b0();
        action3.a = -1L;
        action3.a = 3L;
        action3.b = actionTitle3;
        action3.e = null;
        action3.c = actionPeer3;
        action3.f = null;
        action3.g = 524289;
        action3.h = 524289;
        action3.i = 1;
        action3.j = 1;
        action3.d = 112;
        action3.k = null;


        arrayList.add(action1);
        arrayList.add(action2);
        arrayList.add(action3);
    }



    @Override
    public final void T(b0 action) {
        // The id is narrowed from the long in field a; the ids 1 to 3 set in R pass through the
        // cast unchanged.
        int id = (int)action.a;

        switch(id) {
            // Id 0 shows an information dialog about the extended app version. Focus is requested
            // on its positive button before it is shown. The dialog's callback is a
            // SwitchableDelegate wrapping this fragment, whose reset opens a store page in the
            // activity.
            case DEFAULT_ACTION: {

                String message = l(R.string.This_feature_is_available_only_in);
                message = message + " Beamer Pro.\n";
                message = message + l(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764";

                AlertDialog.Builder adb = a0.a(activity, l(R.string.Information), message);

                String yesButton = l(R.string.Visit_the_store);
                String noButton = l(R.string.Not_now);

                a0 adOpenView = new a0(adb, yesButton, noButton);
                adOpenView.d_2 = new SwitchableDelegate(this);
                View faView = ((AlertDialog) adOpenView.b).getButton(-1);
                if (faView != null) {
                    faView.requestFocus();
                }
                ((AlertDialog) adOpenView.b).show();

                break;
            }
            // Single-channel mode acts only while broadcasting, so picking it when already in that
            // mode does nothing. The queue is reset to ChannelQueue(2, false) before
            // updateSubscription so the rebuilt cast methods read the reset queue. Broadcasting is
            // stopped last.
            case 1:  {

                if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                    AppLog.log("q", "unbind all");
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                    AppState.getInstance().channelQueue = new ChannelQueue(2, false);

                    AppLog.log("q", "stop capture service");
                    ObvaliaApplication.stopCaptureService(activity);

                    AppLog.log("q", "remove subscription");
                    updateSubscription();

                    AppLog.log("q", "stop broadcast");
                    XCCenterAction.getInstance().connectorStopBroadcast();
                }
                break;
            }
            // Multichannel mode acts only while not broadcasting. The queue is replaced by a
            // ChannelTitleBuilder before updateSubscription so the selected entry can derive from
            // it. The service state is then set to 0 and back to 1 to restart it with the new
            // subscription.
            case 2:  {
                if (!XCCenterAction.getInstance().connectorIsBroadcast()) {

                    AppLog.log("q", "unbind all");
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());

                    AppLog.log("q", "stop capture service");
                    ObvaliaApplication.stopCaptureService(activity);

                    AppState.getInstance().channelQueue = new ChannelTitleBuilder(0);
                    AppLog.log("q", "set subscription");
                    updateSubscription();

                    AppLog.log("q", "restart service");
                    XCCenterAction.getInstance().changeServiceState(0);
                    XCCenterAction.getInstance().changeServiceState(1);
                }
                break;
            }
            case 3:  {
                // Cancel finishes the host activity, closing this step with it.
                activity.finish();
                break;
            }
        }

    }

}
