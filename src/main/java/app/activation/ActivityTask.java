/*
 * A Runnable that makes one change to a LiveActivity, chosen by the variant given at construction.
 * Variant 0 asks the application object to start capture for the activity. Variant 1 updates two
 * adapter rows with a mode title built from the shared channel queue, but only when that queue is
 * valid. Any other value sets the same two rows to the single-channel mode. The activity is
 * reached through the receiver's target field, which must hold a LiveActivity or the cast throws.
 */
package app.activation;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.LiveActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import app.item.IconItem;
import app.item.LinkItem;
import app.notify.NotifyReceiver;
import app.notify.ChannelTitleBuilder;

public final class ActivityTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for the default branch.
     */
    public final int variant;
    public final NotifyReceiver target;

    public ActivityTask(NotifyReceiver target, int variant) {
        this.variant=variant;
        this.target=target;
    }

    @Override
    public void run() {
        switch(variant) {
            case 0:
                final LiveActivity liveActivity=(LiveActivity)target.target;
                final ObvaliaApplication application=(ObvaliaApplication)liveActivity.getApplicationContext();
                application.requestCapture((LiveActivity)target.target);
                break;

            case 1:
                final LiveActivity liveActivity2=(LiveActivity)target.target;

                // When the queue is invalid nothing is replaced, so both rows keep their previous
                // content.
                if(AppState.getInstance().channelQueue.isValid()) {
                    // add mode line and icon indicator
                    final String queue=(String)AppState.getInstance().channelQueue.slots;
                    // The queue's slots are cast to String, so a different type there throws
                    // ClassCastException.
                    final String multiTitle=ChannelTitleBuilder.buildChannelTitle(liveActivity2, queue);
                    final LinkItem linkItem=new LinkItem(5, liveActivity2.getString(R.string.Current_streamer_mode),
                            multiTitle, "icon_info");

                    final IconItem item=new IconItem("", 0, "icon_p2m");
                    item.cornerRatio=0.1f;
                    item.computeLayout();

                    // replaceItem returns the adapter position it replaced, and each replacement
                    // gets its own notifyItemChanged so both rows redraw.
                    int position=liveActivity2.adapter.replaceItem(linkItem);

                    liveActivity2.adapter.notifyItemChanged(position);
                    position=liveActivity2.adapter.replaceItem(item);
                    liveActivity2.adapter.notifyItemChanged(position);
                }

                break;

            // Any variant other than 0 or 1 shows the single-channel streamer text and the
            // icon_p2p icon in the same two rows.
            default:
                final LiveActivity liveActivity3=(LiveActivity)target.target;
                final LinkItem linkItem2=new LinkItem(5, liveActivity3.getString(R.string.Current_streamer_mode), liveActivity3.getString(R.string.Single_channel_streamer), "icon_info");
                final IconItem item2=new IconItem("", 0, "icon_p2p");
                item2.cornerRatio=0.1f;
                item2.computeLayout();

                int position1=liveActivity3.adapter.replaceItem(linkItem2);
                liveActivity3.adapter.notifyItemChanged(position1);
                position1=liveActivity3.adapter.replaceItem(item2);
                liveActivity3.adapter.notifyItemChanged(position1);
        }
    }
}
