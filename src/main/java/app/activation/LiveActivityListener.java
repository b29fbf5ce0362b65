/*
 * Handles taps and menu choices on the live streaming screen of a LiveActivity. Nodes 0 and 2 open
 * a popup offering single-channel or multichannel streaming, answered by a fresh listener of this
 * class. Node 3, when it is a TextItem, shows an upgrade dialog, and node 5 shows the current
 * streamer mode. Item 0 acts only while the connector reports broadcast and ends by stopping it.
 * Item 1 acts only when it does not, and ends by restarting the service, so repeating the current
 * mode changes nothing. Both unbind all channels, stop capture, replace the shared channel queue
 * and call setupCastMethods.
 */
package app.activation;

import android.app.Dialog;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

import androidx.emoji2.text.y_2;
import app.dispatch.ChannelQueue;
import app.item.BaseNode;
import app.item.ListItem;
import app.item.SelectionListener;
import app.item.TextItem;
import app.license.AppLog;
import app.license.AppUtil;
import app.list.ListTouchHandler;
import app.notify.ChannelTitleBuilder;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.LiveActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public final class LiveActivityListener implements OptionListener, SelectionListener {
    public final LiveActivity activity;

    public LiveActivityListener(LiveActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onNodeClicked(int position, BaseNode node) {
        int delay=LiveActivity.defaultFlag;

        switch(node.id) {
            case 0:
            case 2:
                final List<ListItem> list1=new ArrayList<>();
                list1.add(new ListItem(0, new SpannableString(activity.getString(R.string.Single_channel_streamer))));
                list1.add(new ListItem(1, new SpannableString(activity.getString(R.string.Multichannel_streamer))));
                list1.add(new ListItem(2, AppUtil.makeBoldSpan(activity.getString(R.string.Cancel))));

                final ListTouchHandler handler=android.support.v4.media.session.ActivityUtils.popupMenu(activity, list1);
                // The popup gets a new listener wrapping the same activity, so the choice arrives
                // in onItemSelected below.
                handler.listener=new LiveActivityListener(activity);
                handler.show();
                break;

            case 3:
                if(node instanceof TextItem) {
                    final TextItem textItem=(TextItem)node;
                    final String tempString=activity.getString(R.string.This_feature_is_available_only_in)+
                            " Vidcast Plus.\n"+
                            activity.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version)+" \u2764";
                    y_2 builder=android.support.v4.media.session.ActivityUtils.questionDialog(activity, activity.getString(R.string.Information), tempString,
                            activity.getString(R.string.Visit_the_store), activity.getString(R.string.Not_now), "icon_alfax");
                    builder.d_2=new ListTouchHandler(activity, textItem, 21, false);
                    Dialog alert=(Dialog)builder.b;
                    alert.show();
                }

                break;

            case 5:
                // check state
                final String defaultTitle=activity.getString(R.string.Single_channel_streamer);
                // The queue-based title is used only while broadcasting with a valid queue; a
                // valid queue outside broadcast still shows the single-channel title.
                final String multiTitle= XCCenterAction.getInstance().connectorIsBroadcast() && AppState.getInstance().channelQueue.isValid() ?
                        ChannelTitleBuilder.buildChannelTitle(activity, (String)AppState.getInstance().channelQueue.slots) : defaultTitle;

                // show current mode in a dialog
                final StringBuilder tempText=new StringBuilder(activity.getString(R.string.Current_streamer_mode));
                tempText.append(": ").append(multiTitle);
                Dialog alert=(Dialog)android.support.v4.media.session.ActivityUtils.infoDialog(activity, activity.getString(R.string.Information), tempText.toString()).b;
                alert.show();
                break;
        }
    }

    @Override
    public void onItemSelected(int position, ListItem item) {
        int delay=LiveActivity.defaultFlag;

        // Item 2 is the Cancel entry and has no case, so selecting it changes nothing.
        switch(item.id) {
            case 0:
                if(XCCenterAction.getInstance().connectorIsBroadcast()) {
                    AppLog.log("LiveActivity", "unbind all");
                    // An empty XCXID is passed here under an unbind all log entry.
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());

                    AppLog.log("LiveActivity", "reset");
                    // The shared queue is replaced before setupCastMethods runs; ActivityTask and
                    // the mode dialog above read this same AppState queue.
                    AppState.getInstance().channelQueue=new ChannelQueue(2, false);

                    AppLog.log("LiveActivity", "stop capture service");
                    ObvaliaApplication.stopCaptureService(activity);

                    AppLog.log("LiveActivity", "remove subscription");
                    LiveActivity.setupCastMethods();

                    AppLog.log("LiveActivity", "stop broadcast");
                    XCCenterAction.getInstance().connectorStopBroadcast();
                }

                break;
            case 1:
                if(!XCCenterAction.getInstance().connectorIsBroadcast()) {
                    AppLog.log("LiveActivity", "unbind all");
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                    AppLog.log("LiveActivity", "stop capture service");
                    ObvaliaApplication.stopCaptureService(activity);

                    AppState.getInstance().channelQueue=new ChannelTitleBuilder(0);
                    AppLog.log("LiveActivity", "set subscription");
                    LiveActivity.setupCastMethods();

                    AppLog.log("LiveActivity", "restart service");
                    // Switching to state 0 and then 1 is the restart logged just above, leaving
                    // the service in state 1 after the mode change.
                    XCCenterAction.getInstance().changeServiceState(0);
                    XCCenterAction.getInstance().changeServiceState(1);
                }

                break;
        }
    }
}
