/*
 * Posts a notice through showNotice, using the application context taken from the receiver's
 * target. Mode 0 sends a SparseArray with value 7 under key 32 and, under key 7, a channel title
 * built from the shared channel queue's slots. Every other mode sends only value 8 under key 32.
 */
package app.notify;

import android.util.SparseArray;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.AppState;

public final class ChannelTask implements Runnable {
    public final int mode;
    public final NotifyReceiver app;

    public ChannelTask(final NotifyReceiver app, final int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        SparseArray<Object> tmp;
        switch (this.mode) {
            case 0:
                tmp = new SparseArray<>();
                tmp.put(32, 7);
                // The slots field is cast to String, and buildChannelTitle reads both the quality
                // and the channel count from that text.
                tmp.put(7, ChannelTitleBuilder.buildChannelTitle(((ObvaliaApplication) this.app.target).getApplicationContext(), (String) AppState.getInstance().channelQueue.slots));
                android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), tmp);
                return;
            default:
                tmp = new SparseArray<>();
                tmp.put(32, 8);
                android.support.v4.media.session.ActivityUtils.showNotice(((ObvaliaApplication) this.app.target).getApplicationContext(), tmp);
        }
    }
}
