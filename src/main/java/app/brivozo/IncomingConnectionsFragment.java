/*
 * Guided-step screen that lists incoming connections and unbinds them through XCCenterAction. R
 * builds the action list, S builds the guidance panel and picks selectedSessionId, and T and W act
 * on action ids and then rewrite the guidance views through refreshGuidance. In broadcast mode the
 * list holds disconnect-all, statistics and one expandable entry per channel, counted from
 * AppState's channel queue; otherwise it holds a single disconnect. A registers a local receiver
 * for center notifications and y unregisters it. activity, set in s and cleared in w, is
 * dereferenced without a check by A, S, T, refreshGuidance and y.
 */
package app.brivozo;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.ArrayList;

import app.dispatch.ChannelQueue;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.ChannelTitleBuilder;
import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public class IncomingConnectionsFragment extends androidx.leanback.app.f_2 {
  /**
   * Id 0 is shared: R gives it to disconnect-all in broadcast mode and to the single disconnect
   * otherwise, and T decides which by asking the connector again.
   */
  public static final int ACTION_DISCONNECT_ALL = 0;

  public ComponentActivity activity;
  /**
   * Session the panel describes; an empty XCXID means no single session is selected, which T and W
   * test before refreshing.
   */
  public XCXID selectedSessionId;
  /**
   * Non-null only between A and the next y.
   */
  public NotifyReceiver statusReceiver = null;

  @Override
  public void A() {
    super.A();
    AppLog.log("n", "onResume");

    // listen for center notifications
    statusReceiver = new NotifyReceiver(this, 8);
    // A new receiver is created on each call, and y unregisters it and nulls the field, so the two
    // calls must stay paired.
    LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, new IntentFilter("net.local.notify.center"));
  }

  @Override
  public void R(ArrayList actions) {
    // demux mode?
    XCCenterAction clientCenter = XCCenterAction.getInstance();
    if (clientCenter.connectorIsBroadcast()) {
      // actions
      int actionIdDisconnectAll = 0;
      int actionIdIncomingStats = 1;
      // channels modifier
      int actionIdIncomingChannelStats = 0;
      int actionIdDisconnect = 1;
      // channels size
      AppState appState = AppState.getInstance();
      String peerIdText = (String) appState.channelQueue.slots;
      // The channel count is parsed from the queue's slots string; a count of 0 adds no channel
      // entries, leaving only disconnect-all, statistics and cancel.
      int channelsCount = ChannelQueue.parseChannelCount(peerIdText);

      // disconnect all
      String disconnectTitle = l(R.string.Disconnect_all);
      String disconnectDescription = l(R.string.Terminate_all_connections);
      androidx.leanback.widget.b0 disconnectAllAction = new androidx.leanback.widget.b0();
      disconnectAllAction.a = -1L;
      disconnectAllAction.a = actionIdDisconnectAll;
      disconnectAllAction.b = disconnectTitle;
      disconnectAllAction.e = null;
      disconnectAllAction.c = disconnectDescription;
      disconnectAllAction.f = null;
      // plain text input without suggestions
      disconnectAllAction.g = 524289;
      disconnectAllAction.h = 524289;
      disconnectAllAction.i = 1;
      disconnectAllAction.j = 1;
      disconnectAllAction.d = 112;
      disconnectAllAction.k = null;
      actions.add(disconnectAllAction);
      // show incoming statistics
      String incomingStatsTitle = l(R.string.Show_incoming_statistics);
      String incomingStatsDescription = l(R.string.Press_to_show_total_info);
      androidx.leanback.widget.b0 showStatsAction = new androidx.leanback.widget.b0();
      showStatsAction.a = -1L;
      // Id 1 lands in T's case 1, which clears the selected session and shows the title for the
      // whole channel queue.
      showStatsAction.a = actionIdIncomingStats;
      showStatsAction.b = incomingStatsTitle;
      showStatsAction.e = null;
      showStatsAction.c = incomingStatsDescription;
      showStatsAction.f = null;
      showStatsAction.g = 524289;
      showStatsAction.h = 524289;
      showStatsAction.i = 1;
      showStatsAction.j = 1;
      showStatsAction.d = 112;
      showStatsAction.k = null;
      actions.add(showStatsAction);
      // channels?
      for (int i = 0; i < channelsCount; i++) {
        // sub actions, four ids reserved per channel
        ArrayList subActions = new ArrayList<androidx.leanback.widget.b0>();
        // Worked example: i = 2 gives base 8, so channel statistics is 8 and disconnect is 9; W
        // turns 9 into channel 9 / 4 = 2 and sub-action 9 % 4 = 1.
        long itemIndex = i * 4L;
        {
          // show channel statistics
          String title = l(R.string.Show_channel_statistics);
          String description = l(R.string.Press_to_show_channel_info);
          androidx.leanback.widget.b0 channelStatsAction = new androidx.leanback.widget.b0();
          channelStatsAction.a = -1L;
          channelStatsAction.a = itemIndex + actionIdIncomingChannelStats;
          channelStatsAction.b = title;
          channelStatsAction.e = null;
          channelStatsAction.c = description;
          channelStatsAction.f = null;
          channelStatsAction.g = 524289;
          channelStatsAction.h = 524289;
          channelStatsAction.i = 1;
          channelStatsAction.j = 1;
          channelStatsAction.d = 112;
          channelStatsAction.k = null;
          subActions.add(channelStatsAction);
        }
        // disconnect channel
        {
          String title = l(R.string.Disconnect);
          String description = l(R.string.Press_to_terminate_incoming_connection);
          androidx.leanback.widget.b0 channelCancelAction = new androidx.leanback.widget.b0();
          channelCancelAction.a = -1L;
          channelCancelAction.a = itemIndex + actionIdDisconnect;
          channelCancelAction.b = title;
          channelCancelAction.e = null;
          channelCancelAction.c = description;
          channelCancelAction.f = null;
          channelCancelAction.g = 524289;
          channelCancelAction.h = 524289;
          channelCancelAction.i = 1;
          channelCancelAction.j = 1;
          channelCancelAction.d = 112;
          channelCancelAction.k = null;
          subActions.add(channelCancelAction);
        }
        // channel
        String title = l(R.string.Channel) + " " + (i + 1);
        String description = l(R.string.Press_to_show_actions);
        androidx.leanback.widget.b0 channelAction = new androidx.leanback.widget.b0();
        channelAction.a = -1L;
        channelAction.a = 10 + i;
        channelAction.b = title;
        channelAction.e = null;
        channelAction.c = description;
        channelAction.f = null;
        channelAction.g = 524289;
        channelAction.h = 524289;
        channelAction.i = 1;
        channelAction.j = 1;
        channelAction.d = 112;
        // This is the only action in R given a non-null k, the list of sub-actions built above.
        channelAction.k = subActions;
        actions.add(channelAction);
      }
    } else {
      // disconnect
      String disconnectTitle = l(R.string.Disconnect);
      String disconnectDescription = l(R.string.Press_to_terminate_incoming_connection);
      androidx.leanback.widget.b0 disconnectAction = new androidx.leanback.widget.b0();
      disconnectAction.a = -1L;
      disconnectAction.a = 0L;
      disconnectAction.b = disconnectTitle;
      disconnectAction.e = null;
      disconnectAction.c = disconnectDescription;
      disconnectAction.f = null;
      disconnectAction.g = 524289;
      disconnectAction.h = 524289;
      disconnectAction.i = 1;
      disconnectAction.j = 1;
      disconnectAction.d = 112;
      disconnectAction.k = null;
      actions.add(disconnectAction);
    }
    // cancel
    String cancelTitle = l(R.string.Cancel);
    String cancelDescription = l(R.string.Return_back);
    androidx.leanback.widget.b0 cancelAction = new androidx.leanback.widget.b0();
    cancelAction.a = -1L;
    // Cancel keeps id 2 in both modes, and T's case 2 finishes the activity. No channel id
    // collides with it, since channel entries start at 10 and sub-action ids 4i and 4i + 1 never
    // equal 2.
    cancelAction.a = 2L;
    cancelAction.b = cancelTitle;
    cancelAction.e = null;
    cancelAction.c = cancelDescription;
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
  public int V() {
    return R.style.AppTVTheme_Leanback_GuidedStep;
  }

  @Override
  public androidx.leanback.widget.GuidanceStylist.Guidance S() {
    // The summary goes in the description slot of the Guidance built below, which is the text
    // refreshGuidance later rewrites through guidance_description.
    String title = buildSummaryText();

    Drawable icon = activity.getDrawable(R.drawable.tv_icon_incoming);

    // Default breadcrumb, kept in non-broadcast mode and replaced by the channel title in
    // broadcast mode.
    String breadcrumb = l(R.string.No_active_incoming_connection);
    // Non-broadcast mode asks for the session bound to this channel id, broadcast mode for an
    // empty XCXID; the call below keeps the session it returns.
    this.selectedSessionId = AppUtil.buildChannelId(0, 0);

    XCCenterAction clientCenter = XCCenterAction.getInstance();
    if (clientCenter.connectorIsBroadcast()) {
      // peers list
      AppState appState = AppState.getInstance();
      String peerIdText = (String) appState.channelQueue.slots;
      // selected session id
      this.selectedSessionId = new XCXID();
      // first record breadcrumb
      breadcrumb = ChannelTitleBuilder.buildChannelTitle(activity, peerIdText);
    }
    // update current session
    this.selectedSessionId = clientCenter.connectorGetBindedSessionID(this.selectedSessionId);

    androidx.leanback.widget.GuidanceStylist.Guidance EditableGuidance = new androidx.leanback.widget.GuidanceStylist.Guidance(l(R.string.Information), title, breadcrumb, icon);
    return EditableGuidance;
  }

  @Override
  public void T(androidx.leanback.widget.b0 action) {
    int pos = (int) action.a;

    // Case 0 depends on the mode at click time. In broadcast mode it unbinds with an empty XCXID
    // and refreshes only if a session was selected. Otherwise it unbinds the selected session,
    // stops the capture service and always refreshes.
    switch (pos) {
      case 0: {
        XCCenterAction clientCenter = XCCenterAction.getInstance();
        if (clientCenter.connectorIsBroadcast()) {
          // disconnect all
          clientCenter.connectorChannelUnbind(new XCXID());
          if (!selectedSessionId.isEmpty()) {
            refreshGuidance();
          }
        } else {
          // disconnect the bound session
          clientCenter.connectorChannelUnbind(selectedSessionId);
          ObvaliaApplication.stopCaptureService(activity);
          // refresh UI
          refreshGuidance();
        }
        break;
      }
      case 1:
        // select channel
        selectedSessionId = new XCXID();
        new XCXID();
        TextView breadcrumb = (TextView) activity.findViewById(R.id.guidance_breadcrumb);
        // The title is set only when the guidance layout has a breadcrumb view.
        if (breadcrumb != null) {
          // peers list
          AppState appState = AppState.getInstance();
          String peerIdText = (String) appState.channelQueue.slots;
          // selected
          breadcrumb.setText(ChannelTitleBuilder.buildChannelTitle(activity, peerIdText));
        }
        break;
      case 2:
        activity.finish();
        break;
    }
  }

  @Override
  public void W(androidx.leanback.widget.b0 action) {
    int pos = (int) action.a;
    // channels
    int channelIndex = pos / 4;
    // session
    XCXID session = AppUtil.buildChannelId(1, channelIndex);
    // local actions
    int subActionID = pos % 4;
    switch (subActionID) {
      case 0:
        AppLog.log("n", "change watch channel");
        this.selectedSessionId = session;
        // update current
        this.selectedSessionId = XCCenterAction.getInstance().connectorGetBindedSessionID(this.selectedSessionId);
        // refresh guidance ui
        refreshGuidance();
        break;
      case 1:
        AppLog.log("n", "unbind");
        XCCenterAction.getInstance().connectorChannelUnbind(session);
        // The panel is refreshed only when the unbound channel is the selected one; an empty
        // selection or a different session leaves it unchanged.
        if ((!this.selectedSessionId.isEmpty()) && (this.selectedSessionId.compareTo(session) == 0)) {
          // current unbind, refresh ui
          refreshGuidance();
        }
        break;
    }
  }

  /**
   * Each of the five lines pairs a label with the N_A string, for example Bitrate: N/A as the
   * third, and no connection data is read.
   */
  public final String buildSummaryText() {
    String resolutionText = l(R.string.Display_resolution);
    resolutionText = resolutionText + ": " + l(R.string.N_A);
    String encryptionText = l(R.string.Encryption);
    encryptionText = encryptionText + ": " + l(R.string.N_A);
    String bitrateText = l(R.string.Bitrate);
    bitrateText = bitrateText + ": " + l(R.string.N_A);
    String streamingText = l(R.string.Connected_time);
    streamingText = streamingText + ": " + l(R.string.N_A);
    String sourceText = l(R.string.Source);
    sourceText = sourceText + ": " + l(R.string.N_A);

    return resolutionText + "\n" + encryptionText + "\n" + bitrateText + "\n" + streamingText + "\n" + sourceText;
  }

  /**
   * Resets the panel to its default text: the summary in the description and
   * No_active_incoming_connection in the breadcrumb. Each update is skipped when its view is
   * missing, and selectedSessionId is not changed.
   */
  public final void refreshGuidance() {
    // update description
    TextView description = (TextView) activity.findViewById(R.id.guidance_description);
    if (description != null) {
      String title = buildSummaryText();
      description.setText(title);
    }
    // update breadcrumb
    TextView breadcrumb = (TextView) activity.findViewById(R.id.guidance_breadcrumb);
    if (breadcrumb != null) {
      breadcrumb.setText(l(R.string.No_active_incoming_connection));
    }
  }

  // fragment interface

  @Override
  public void s(Context context) {
    super.s(context);
    AppLog.log("n", "onAttach");

    // activity stays null if this check fails.
    if (androidx.activity.result.SharedHelpers.isActivity(context)) {
      activity = (ComponentActivity) ((Activity) context);
    }
  }

  @Override
  public void w() {
    C = true;
    AppLog.log("n", "onDetach");

    // From here on A, S, T, refreshGuidance and y would hit a null activity, so none of them may
    // run until s sets it again.
    activity = null;
  }

  @Override
  public void y() {
    C = true;
    AppLog.log("n", "onPause");

    // stop listening for center notifications
    if (statusReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
      statusReceiver = null;
    }
  }

}
