package androidx.fragment.app;

import app.input.ViewUtils;
import app.item.ValueItem;
import app.notify.NotifyReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.alfacastx.R;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.XCVideoResolution;
import net.obvalia.mobile.InfoActivity;

import store.ActivationStore;

/**
 * Shows engine statistics in the phone's incoming-connection info rows 8..12: kind 4 the totals
 * of broadcast mode (NOTIFY 53), kind 5 the info of the shown incoming channel (NOTIFY 52).
 */
public final class d implements Runnable {
    public final NotifyReceiver receiver;
    public final int kind;
    public final Object info;

    public d(NotifyReceiver receiver, int kind, Object info) {
        this.receiver = receiver;
        this.kind = kind;
        this.info = info;
    }

    @Override
    public void run() {
        InfoActivity activity = (InfoActivity) receiver.target;
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String na = activity.getString(R.string.N_A);
        if (kind == 4) {
            // Only while the screen shows no one-to-one connection (broadcast mode).
            if (!activity.connectionId.isEmpty()) {
                return;
            }
            MediaTotalInfo total = (MediaTotalInfo) info;
            int flags = total.encryptionFlags;
            set(activity, R.string.Encoder_resolution, 8, ViewUtils.getResolutionText(activity, total.videoResolution));
            set(activity, R.string.Encryption_support, 9, (flags & 2) != 0 ? "AES-128/AES-256" : (flags & 1) != 0 ? "AES-128" : na);
            set(activity, R.string.Total_bitrate, 10, ActivationStore.formatBitrate(activity, total.averageBitrate));
            set(activity, R.string.Broadcast_time, 11, format.format(new Date(System.currentTimeMillis() - total.startTime.getTime())));
            set(activity, R.string.Connected_nodes, 12, String.valueOf(total.connectedNodes));
        } else {
            ChannelInfo channel = (ChannelInfo) info;
            // Only the connection this screen shows.
            if (!channel.channelId.equals(activity.connectionId)) {
                return;
            }
            XCVideoResolution resolution = new XCVideoResolution(channel.remoteVideo.resolution);
            resolution.rotate2landscape();
            set(activity, R.string.Display_resolution, 8, ViewUtils.getResolutionText(activity, resolution));
            int flags = channel.localVideo.encryptionFlags;
            set(activity, R.string.Encryption, 9, (flags & 2) != 0 ? "AES-256" : (flags & 1) != 0 ? "AES-128" : na);
            set(activity, R.string.Bitrate, 10, ActivationStore.formatBitrate(activity, channel.localAudio.value + channel.localVideo.value));
            set(activity, R.string.Connected_time, 11, format.format(channel.time));
            set(activity, R.string.Source, 12, android.support.v4.media.session.ActivityUtils.channelName(activity, channel.sessionId));
        }
    }

    private static void set(InfoActivity activity, int label, int row, String value) {
        int position = activity.adapter.replaceItem(new ValueItem(activity.getString(label), row, value));
        activity.adapter.notifyItemChanged(position);
    }
}
