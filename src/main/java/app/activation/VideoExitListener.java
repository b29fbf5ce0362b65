/*
 * On release, clears the activity's dialog reference and then finishes the VideoActivity.
 */
package app.activation;

import app.item.Releasable;
import net.obvalia.mobile.VideoActivity;

public final class VideoExitListener implements Releasable {
    public final VideoActivity activity;

    public VideoExitListener(VideoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void release() {
        activity.dialog=null;
        activity.finish();
    }
}
