/*
 * Handles taps and menu choices on the info screen of an InfoActivity. Tapping node 0 opens a
 * popup of 1, 2, 3, 5 and 10 second choices plus Cancel, handled by the activity's fragmentHelper.
 * Node 2 opens a popup with a total entry and one entry per channel in the shared queue, handled
 * by secondaryListener. Nodes 8 to 12 show their title and details in a dialog. onItemSelected
 * switches between the total view and one channel, updating connectionId, the disconnect button,
 * the toolbar title and the section header. release unbinds the current connection, stops capture
 * when not broadcasting and shows the no-connection state.
 */
package app.activation;

import android.app.Dialog;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ChannelQueue;
import app.item.BaseNode;
import app.item.ListItem;
import app.item.Releasable;
import app.item.SectionItem;
import app.item.SelectionListener;
import app.license.AppLog;
import app.license.AppUtil;
import app.list.ListTouchHandler;
import app.notify.ChannelTitleBuilder;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.InfoActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

public final class InfoActivityListener implements OptionListener, SelectionListener, Releasable {
    public final InfoActivity activity;

    public InfoActivityListener(InfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onNodeClicked(int position, BaseNode node) {
        switch(node.id) {
            case 0: {
                int delay=InfoActivity.defaultFlag;
                final List<ListItem> list=new ArrayList<>();
                // Item ids are list positions, not second counts: choosing 5 seconds gives id 3,
                // and id 5 is the bold Cancel entry.
                list.add(new ListItem(0, new SpannableString("1 "+activity.getString(R.string.second_s))));
                list.add(new ListItem(1, new SpannableString("2 "+activity.getString(R.string.second_s))));
                list.add(new ListItem(2, new SpannableString("3 "+activity.getString(R.string.second_s))));
                list.add(new ListItem(3, new SpannableString("5 "+activity.getString(R.string.second_s))));
                list.add(new ListItem(4, new SpannableString("10 "+activity.getString(R.string.second_s))));
                list.add(new ListItem(5, AppUtil.makeBoldSpan(activity.getString(R.string.Cancel))));

                final ListTouchHandler handler=android.support.v4.media.session.ActivityUtils.popupMenu(activity, list);
                handler.listener=activity.fragmentHelper;
                handler.show();
                break;
            }

            case 2: {
                int delay=InfoActivity.defaultFlag;

                // get application state
                final AppState appState=AppState.getInstance();
                final String queue=(String)appState.channelQueue.slots;
                // With a channel count of zero the popup holds only the Total entry.
                int channelCount=ChannelQueue.parseChannelCount(queue);

                final List<ListItem> list2=new ArrayList<>();
                list2.add(new ListItem(0, AppUtil.makeBoldSpan(activity.getString(R.string.Total_info))));

                // The index is incremented inside the add call, so channel i is built with index i
                // but listed with id i+1, leaving id 0 for the total; three channels give ids 0,
                // 1, 2 and 3.
                for(int index=0; index<channelCount; ) {
                    final XCXID channelId=AppUtil.buildChannelId(1, index);
                    list2.add(new ListItem(++index, new SpannableString(android.support.v4.media.session.ActivityUtils.channelName(activity, channelId))));
                }

                final ListTouchHandler handler=android.support.v4.media.session.ActivityUtils.popupMenu(activity, list2);
                handler.listener=activity.secondaryListener;
                handler.show();
                break;
            }

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                int delay=InfoActivity.defaultFlag;
                // The message joins the node title and details with a colon and a space.
                Dialog alert=(Dialog)android.support.v4.media.session.ActivityUtils.infoDialog(activity, activity.getString(R.string.Information), node.title+": "+node.details).b;
                alert.show();
                break;
        }
    }

    @Override
    public void onItemSelected(int position, ListItem item) {
        // Position 0 is the total entry and positive positions map back to channel position-1,
        // matching the popup ids; a negative position skips both branches but still refreshes the
        // header and resets the counters below.
        if(position==0) {
            int delay=InfoActivity.defaultFlag;
            AppLog.log("InfoActivity", "selected total info");

            // An empty XCXID marks the total view, and the header update below tests isEmpty to
            // pick its label.
            activity.connectionId=new XCXID();
            activity.resetUi(true);
            activity.disconnectButton.setText(activity.getString(R.string.Disconnect_all));
            activity.disconnectButton.setEnabled(true);

            // update toolbar with queue
            activity.toolbar.setTitle(ChannelTitleBuilder.buildChannelTitle(activity, (String)AppState.getInstance().channelQueue.slots));
        } else if(position>0) {
            int delay=InfoActivity.defaultFlag;
            // Position 3 selects channel 2, the inverse of the id+1 numbering used when the
            // channel popup is built.
            int channel=position-1;
            AppLog.log("InfoActivity", "selected channel "+channel);
            activity.connectionId=AppUtil.buildChannelId(1, channel);
            activity.resetUi(false);
            activity.disconnectButton.setText(activity.getString(R.string.Disconnect));

            // check channel - if binded is true
            activity.disconnectButton.setEnabled(XCCenterAction.getInstance().connectorChannelIsBinded(activity.connectionId));

            // check channel - if connection is in progress
            if(XCCenterAction.getInstance().connectorChannelIsInProgress(activity.connectionId)) {
                // get bound session
                activity.sessionId=XCCenterAction.getInstance().connectorGetBindedSessionID(activity.connectionId);
                // A null session falls back to the no-connection title, as does a channel with no
                // connection in progress.
                final ClientState session=XCCenterNotify.getInstance().getSession(activity.sessionId);

                if(session!=null) activity.toolbar.setTitle(AppUtil.buildUserName(session));
                else activity.toolbar.setTitle(activity.getString(R.string.No_active_incoming_connection));
            } else activity.toolbar.setTitle(activity.getString(R.string.No_active_incoming_connection));
        }

        // update section header
        int position2=activity.connectionId.isEmpty() ?
                activity.adapter.replaceItem(new SectionItem(activity.getString(R.string.Total_info), 2, "")) :
                activity.adapter.replaceItem(new SectionItem(android.support.v4.media.session.ActivityUtils.channelName(activity, activity.connectionId), 2, ""));

        // refresh section
        activity.adapter.notifyItemChanged(position2);

        // Both counters are set to 1 after each selection, whichever branch ran.
        activity.retryCount=1;
        activity.linkState=1;
    }

    @Override
    public void release() {
        // In the total view connectionId is the empty XCXID, the same value LiveActivityListener
        // passes with its unbind all log.
        XCCenterAction.getInstance().connectorChannelUnbind(activity.connectionId);

        if(!XCCenterAction.getInstance().connectorIsBroadcast()) {
            ObvaliaApplication.stopCaptureService(activity);
        }

        InfoActivity.showNoConnection(activity);
    }
}
