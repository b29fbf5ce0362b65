/*
 * Runs one of several UI updates, chosen by kind, on three untyped slots (target, payload, data)
 * whose runtime types each branch casts to, so a mismatch throws ClassCastException. Kind 0 calls
 * a Callable and posts its result through a Handler. Kinds 1 to 5 and every other value reach a
 * screen through the NotifyReceiver in target and its own target field. Callers must put the
 * objects each branch expects into the slots before run() is called.
 */
package app.dispatch;

import android.content.BroadcastReceiver;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.activation.ActivationStore;
import app.brivozo.IncomingConnectionsFragment;
import app.brivozo.MainOptionsFragment;
import app.input.ViewUtils;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.NotifyReceiver;

import androidx.leanback.widget.ArrayObjectAdapter;

import net.obvalia.mobile.InfoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.VideoAccess;
import net.dortevo.xctool.MediaParams;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

public final class SessionTask
implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Kind 0 uses this as a Handler; every other kind reads it as a NotifyReceiver.
     */
    public Object target;
    /**
     * Holds the branch's main input: a Callable, ClientState, MediaParams or ChannelInfo,
     * depending on kind.
     */
    public Object payload;
    /**
     * Holds the branch's second input: a Consumer, ClientState, MediaParams or field id.
     */
    public Object data;

    /**
     * Leaves all three slots null, so target, payload and data must be assigned before run() or
     * the kind 0 branch fails on its casts.
     */
    public SessionTask() {
        this.kind = 0;
    }

    // The byte array only gives this constructor its own signature.
    public SessionTask(NotifyReceiver notifyReceiver, ClientState clientState, XCXID fieldId, byte[] byteArray) {
        // The slots are filled in the order the kind 2 branch reads them: receiver, session state,
        // then field id.
        this.kind = 2;
        this.target = notifyReceiver;
        this.payload = clientState;
        this.data = fieldId;
    }

    /**
     * Any kind can be chosen here, including values above 5, which run the default branch.
     */
    public SessionTask(BroadcastReceiver broadcastReceiver, Serializable serializable, Serializable serializable2, int kind) {
        this.kind = kind;
        this.target = broadcastReceiver;
        this.payload = serializable;
        this.data = serializable2;
    }

    public void run() {
        switch (this.kind) {
            case 1: {
                MediaParams mediaParams = (MediaParams)this.payload;
                ClientState clientState = (ClientState)this.data;
                InfoActivity infoActivity = (InfoActivity)((NotifyReceiver)this.target).target;
                // In broadcast mode the title changes only for the matching channel; otherwise it
                // changes for any channel.
                if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                    if (mediaParams.channelId.equals(infoActivity.connectionId)) {
                        infoActivity.toolbar.setTitle(AppUtil.buildUserName(clientState));
                    }
                } else {
                    infoActivity.toolbar.setTitle(AppUtil.buildUserName(clientState));
                }
                // The session id and the disconnect button are set only when the update is for the
                // connection this screen shows.
                if (!mediaParams.channelId.equals(infoActivity.connectionId)) break;
                infoActivity.sessionId = new XCXID(clientState.sessionId);
                infoActivity.disconnectButton.setEnabled(true);
                break;
            }
            case 2: {
                FrontTVGridFragment gridFragment = ((FrontTVActivity)((NotifyReceiver)this.target).target).gridFragment;
                ClientState clientState = (ClientState)this.payload;
                XCXID fieldId = (XCXID)this.data;
                XCXID sessionId = clientState.sessionId;
                StringBuilder stringBuilder = new StringBuilder("fieldSession session ");
                stringBuilder.append(sessionId.getHexString());
                stringBuilder.append(" fieldid ");
                stringBuilder.append(fieldId.getString());
                AppLog.log("FrontTVGridFragment", stringBuilder.toString());
                // Only status, user id and avatar field changes go on; any other field is logged
                // and dropped.
                if (fieldId.compareToString("node.status.field") != 0 && fieldId.compareToString("node.userid.field") != 0 && fieldId.compareToString("node.avatar.field") != 0) {
                    StringBuilder noProcBuilder = new StringBuilder("fieldSession session ");
                    noProcBuilder.append(sessionId.getHexString());
                    noProcBuilder.append(" no proc");
                    AppLog.log("FrontTVGridFragment", noProcBuilder.toString());
                    break;
                }
                int position = 0;
                // Linear search using equals; position ends as -1 when no adapter item matches.
                while (true) {
                    if (position >= gridFragment.adapter.size()) {
                        position = -1;
                        break;
                    }
                    if (((ClientState)gridFragment.adapter.get(position)).equals(clientState)) break;
                    ++position;
                }
                androidx.activity.result.SharedHelpers.logWithNumber("fieldSession found position ", position, "FrontTVGridFragment");
                // A session that is not in the grid is ignored.
                if (position < 0) break;
                // An avatar change keeps the order and only asks the grid to redraw that one cell.
                if (fieldId.compareToString("node.avatar.field") == 0) {
                    gridFragment.adapter.notifyArrayItemRangeChanged(position, 1);
                    break;
                }
                // A status change stops here once the position is logged; only a user id change
                // re-sorts.
                if (fieldId.compareToString("node.userid.field") != 0) break;
                // Re-insert the session at the end, then move it to its sorted place.
                ArrayObjectAdapter adapter = gridFragment.adapter;
                int removeIndex = adapter.indexOf(clientState);
                if (removeIndex >= 0) {
                    adapter.removeItems(removeIndex, 1);
                }
                adapter.add(adapter.size(), clientState);
                List list = adapter.unmodifiableList();
                int index = 0;
                // Finds the first item that sorts after the session and moves the session from the
                // end to that index. Example: grid [A, C] with B updated becomes [A, C, B]; at
                // index 0 B is not below A, at index 1 B is below C, so B moves from 2 to 1,
                // giving [A, B, C]. If nothing sorts after it, the session stays last and only the
                // add has reported the change.
                while (index < list.size()) {
                    if (gridFragment.sessionComparator.compare(clientState, (ClientState)list.get(index)) < 0) {
                        androidx.activity.result.SharedHelpers.logWithNumber("fieldSession move from last to position ", index, "FrontTVGridFragment");
                        int fromIndex = adapter.size() - 1;
                        if (fromIndex != index) {
                            adapter.move(fromIndex, index);
                        }
                        adapter.notifyArrayItemRangeChanged(index, 1);
                        break;
                    }
                    ++index;
                }
                break;
            }
            case 3: {
                ChannelInfo channelInfo = (ChannelInfo)this.payload;
                VideoAccess delayedTask = channelInfo.localVideo;
                IncomingConnectionsFragment incomingConnectionsFragment = (IncomingConnectionsFragment)((NotifyReceiver)this.target).target;
                XCXID selectedSessionId = incomingConnectionsFragment.selectedSessionId;
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Updates the panel only when a session is selected and this channel belongs to
                // it.
                if (selectedSessionId.isEmpty() || channelInfo.sessionId.compareTo(selectedSessionId) != 0) break;
                int flags = delayedTask.encryptionFlags;
                // Flag value 2 wins over 1: flags 3 shows AES-256, flags 1 AES-128, and flags 0
                // shows the not-available text.
                String encryption = (flags & 2) != 0 ? incomingConnectionsFragment.l(R.string.Encryption) + ": AES-256" : ((flags & 1) != 0 ? incomingConnectionsFragment.l(R.string.Encryption) + ": AES-128" : incomingConnectionsFragment.l(R.string.Encryption) + ": " + incomingConnectionsFragment.l(R.string.N_A));
                XCVideoResolution resolution = new XCVideoResolution(channelInfo.remoteVideo.resolution);
                // Turned to landscape so the resolution text reads the same whichever way the
                // source is held.
                resolution.rotate2landscape();
                TextView descriptionView = (TextView)incomingConnectionsFragment.activity.findViewById(R.id.guidance_description);
                // Each guidance view is looked up and skipped when missing, so the text updates
                // only while that layout is shown.
                if (descriptionView != null) {
                    String resolutionLine = incomingConnectionsFragment.l(R.string.Display_resolution) + ": " + ViewUtils.getResolutionText(incomingConnectionsFragment.activity, resolution);
                    // Bitrate is the sum of the local audio and local video values.
                    String bitrateLine = incomingConnectionsFragment.l(R.string.Bitrate) + ": " + ActivationStore.formatBitrate(incomingConnectionsFragment.activity, channelInfo.localAudio.value + delayedTask.value);
                    // The pattern is formatted in GMT so no zone offset is added; a millisecond
                    // count of 3725000 prints as 01:02:05, and counts of 24 hours or more wrap
                    // around.
                    String connectedLine = incomingConnectionsFragment.l(R.string.Connected_time) + ": " + timeFormat.format(channelInfo.time);
                    String sourceLine = incomingConnectionsFragment.l(R.string.Source) + ": " + android.support.v4.media.session.ActivityUtils.channelName(incomingConnectionsFragment.activity, channelInfo.sessionId);
                    descriptionView.setText(resolutionLine + "\n" + encryption + "\n" + bitrateLine + "\n" + connectedLine + "\n" + sourceLine);
                }
                TextView breadcrumbView = (TextView)incomingConnectionsFragment.activity.findViewById(R.id.guidance_breadcrumb);
                if (breadcrumbView == null) break;
                // The breadcrumb shows the user name built from the ClientState in data.
                breadcrumbView.setText(AppUtil.buildUserName((ClientState)this.data));
                break;
            }
            case 4: {
                XCXID connectionId = ((MediaParams)this.payload).channelId;
                IncomingConnectionsFragment incomingConnectionsFragment = (IncomingConnectionsFragment)((NotifyReceiver)this.target).target;
                // Acts only when the update concerns the selected session.
                if (connectionId.compareTo(incomingConnectionsFragment.selectedSessionId) != 0) break;
                // The session id is copied, but nothing further is done with it.
                new XCXID(((ClientState)this.data).sessionId);
                break;
            }
            case 5: {
                MainOptionsFragment mainOptionsFragment = (MainOptionsFragment)((NotifyReceiver)this.target).target;
                // Both ids are stored before updateActionLabels so the labels are built from the
                // new values.
                mainOptionsFragment.sessionId = new XCXID(((ClientState)this.payload).sessionId);
                mainOptionsFragment.channelId = new XCXID(((MediaParams)this.data).channelId);
                mainOptionsFragment.updateActionLabels();
                break;
            }
            case 0: {
                Object result = null;
                try {
                    // Runs the Callable on whatever thread runs this task.
                    result = ((java.util.concurrent.Callable)this.payload).call();
                }
                catch (Exception exception) {
                    // A failed call posts a null result.
                }
                androidx.core.util.Consumer xcAvatar = (androidx.core.util.Consumer)this.data;
                Handler handler = (Handler)this.target;
                // Hands the result to the Handler's thread, wrapped with the Consumer in a
                // DispatchRunnable of kind 1.
                handler.post(new DispatchRunnable(xcAvatar, 1, result));
                break;
            }
            default: {
                ChannelInfo channelInfo = (ChannelInfo)this.payload;
                // This branch reports the remote stream, where case 3 reports the local one.
                VideoAccess delayedTask = channelInfo.remoteVideo;
                VideoTVActivity videoTVActivity = (VideoTVActivity)((NotifyReceiver)this.target).target;
                // Setup runs once, when the first valid stream size arrives; after that videoSize
                // is valid and later runs skip it.
                if (!videoTVActivity.videoSize.isValid() && delayedTask.resolution.size.isValid()) {
                    videoTVActivity.videoSize = new XCSize(delayedTask.resolution.size);
                    String title = videoTVActivity.getString(R.string.Connection_with) + " " + AppUtil.buildUserName((ClientState)this.data);
                    // A new MediaSession is created on this first pass only, titled with the user
                    // name from data.
                    videoTVActivity.mediaSession = new MediaSession(videoTVActivity, "VideoTVActivity");
                    videoTVActivity.mediaSession.setActive(true);
                    MediaMetadata metadata = new MediaMetadata.Builder().putString("android.media.metadata.DISPLAY_TITLE", title).build();
                    videoTVActivity.mediaSession.setMetadata(metadata);
                    videoTVActivity.updateAspectRatioAndZoom(false, false, false);
                }
                // Getting no visibility value of 0 (visible) means the bottom bar is hidden, so
                // its text is left alone.
                if (videoTVActivity.bottomBar.getVisibility() != 0) break;
                String encryption = videoTVActivity.getString(R.string.Encryption) + ": " + videoTVActivity.getString(R.string.N_A);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                int flags = delayedTask.encryptionFlags;
                // Same flag order as case 3: value 2 beats value 1, and neither keeps the
                // not-available text.
                if ((flags & 2) != 0) {
                    encryption = videoTVActivity.getString(R.string.Encryption) + ": AES-256";
                } else if ((1 & flags) != 0) {
                    encryption = videoTVActivity.getString(R.string.Encryption) + ": AES-128";
                }
                XCVideoResolution resolution = new XCVideoResolution(delayedTask.resolution);
                resolution.rotate2landscape();
                String resolutionLine = videoTVActivity.getString(R.string.Resolution) + ": " + ViewUtils.getResolutionText(videoTVActivity, resolution);
                // Bitrate is the sum of the remote audio and remote video values.
                String bitrateLine = videoTVActivity.getString(R.string.Bitrate) + ": " + ActivationStore.formatBitrate(videoTVActivity, channelInfo.remoteAudio.value + delayedTask.value);
                String connectedLine = videoTVActivity.getString(R.string.Connected_time) + ": " + timeFormat.format(channelInfo.time);
                String sourceLine = videoTVActivity.getString(R.string.Source) + ": " + android.support.v4.media.session.ActivityUtils.channelName(videoTVActivity, channelInfo.sessionId);
                videoTVActivity.resolutionText.setText(resolutionLine);
                videoTVActivity.encryptionText.setText(encryption);
                videoTVActivity.bitrateText.setText(bitrateLine);
                videoTVActivity.connectedText.setText(connectedLine);
                videoTVActivity.sourceText.setText(sourceLine);
            }
        }
    }
}
