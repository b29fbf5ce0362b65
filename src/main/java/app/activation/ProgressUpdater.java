/*
 * Runnable that shows download progress on the update screen: mode 0 updates an UpdateActivity and
 * any other mode an UpdateFragment, both reached through the listener's owner field.
 */
package app.activation;

import app.brivozo.UpdateFragment;
import net.obvalia.mobile.UpdateActivity;
import net.alfacastx.R;

public final class ProgressUpdater implements Runnable {

    public final DownloadListener owner;
    public final long progress;
    public final int mode;

    public ProgressUpdater(DownloadListener l, long p, int m) {
        this.mode = m;
        this.owner = l;
        this.progress = p;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UpdateActivity activity = (UpdateActivity) owner.owner;
                // Skips when state is 6 or the value is unchanged, so repeated posts of one number
                // do not redraw; otherwise it stores the value and shows it with a "%" suffix (42
                // gives "<label>: 42%") under status code 3.
                if (activity.state != 6 &&
                    activity.bytesDownloaded != progress) {
                    activity.bytesDownloaded = progress;
                    activity.showState(((UpdateActivity)owner.owner).getString(R.string.Downloading_update_file) + ": " +
                        ((UpdateActivity)owner.owner).bytesDownloaded + "%", 3);
                }
                break;
            default:
                UpdateFragment fragment = (UpdateFragment) owner.owner;
                if (fragment.state != 6 &&
                    fragment.downloadProgress != progress) {
                    fragment.downloadProgress = progress;
                    fragment.showStatus(((UpdateFragment)owner.owner).l(R.string.Downloading_update_file) + ": " +
                        ((UpdateFragment)owner.owner).downloadProgress + "%", 3);
                }
                break;
        }
    }

}
