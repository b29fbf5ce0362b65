/*
 * Formats a localized channel title of three parts joined with " / ": streamer label, quality, and
 * channel count.
 */
package app.notify;

import android.content.Context;

import app.dispatch.ChannelQueue;

import net.alfacastx.R;

public final class ChannelTitleBuilder extends ChannelQueue {
    public ChannelTitleBuilder(int i) {
        super(i);
    }

    /**
     * Quality is chosen by substring: ".sd" gives SD, otherwise ".hd" gives HD, otherwise the
     * localized Unknown, so ".sd" wins if both appear. For example, "x.hd" with a parsed count of
     * 4 gives "<streamer> / HD <quality> / 4 <channels>".
     */
    public static String buildChannelTitle(Context applicationContext, String str) {
        return applicationContext.getString(R.string.Multichannel_streamer) + " / " + (str.contains(".sd") ? "SD" : str.contains(".hd") ? "HD" : applicationContext.getString(R.string.Unknown)) + " " + applicationContext.getString(R.string.quality) + " / " + ChannelQueue.parseChannelCount(str) + " " +
                applicationContext.getString(R.string.channel_s);
    }
}
