/*
 * Runnable that makes the front activity's session adapter redraw its rows by calling
 * notifyDataSetChanged, reaching the activity through the receiver's target field; the mode 0
 * branch and the default branch do exactly the same thing.
 */
package app.activation;

import app.notify.NotifyReceiver;
import net.obvalia.mobile.FrontActivity;

public final class AdapterRefresher implements Runnable {

    public final NotifyReceiver holder;
    public final int mode;

    public AdapterRefresher(NotifyReceiver h, int m) {
        mode = m;
        holder = h;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if the receiver's target is not a
                // FrontActivity.
                FrontActivity activity = (FrontActivity) holder.target;
                SessionAdapter adapter = activity.sessionAdapter;
                adapter.notifyDataSetChanged();
                break;
            default:
                activity = (FrontActivity) holder.target;
                adapter = activity.sessionAdapter;
                adapter.notifyDataSetChanged();
                break;
        }
    }

}
