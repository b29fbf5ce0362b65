/*
 * Runs one of three UI actions for the streamer-mode fragment held as the owner's target, chosen
 * by n. A value of 0 asks the application to start capture with the fragment's activity. A value
 * of 1 switches the header icon to the multi-peer image, but only while the shared channel queue
 * is valid. Any other value restores the peer-to-peer image.
 */
package app.brivozo;

import android.widget.ImageView;

import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;

final public class IconUpdateTask implements Runnable {

    final public NotifyReceiver owner;
    final public int n;

    public IconUpdateTask(NotifyReceiver owner, int n) {
        this.n = n;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(n){
            case 0: {
                // owner.target must be a StreamerModeFragment here and in every other branch, or
                // the cast throws ClassCastException.
                StreamerModeFragment streamerModeFragment = (StreamerModeFragment) owner.target;
                ((ObvaliaApplication) streamerModeFragment.activity.getApplicationContext()).requestCapture(streamerModeFragment.activity);
                break;
            }
            case 1: {

                // When the queue is not valid, this case leaves the current icon untouched.
                if (AppState.getInstance().channelQueue.isValid()) {
                    StreamerModeFragment streamerModeFragment = (StreamerModeFragment) owner.target;
                    ((ImageView) streamerModeFragment.U.e).setImageDrawable(streamerModeFragment.activity.getDrawable(R.drawable.tv_icon_p2m));

                }
                break;
            }
            default: {
                StreamerModeFragment streamerModeFragment = (StreamerModeFragment) owner.target;
                ((ImageView) streamerModeFragment.U.e).setImageDrawable(streamerModeFragment.activity.getDrawable(R.drawable.tv_icon_p2p));
                break;
            }
        }
    }


}
