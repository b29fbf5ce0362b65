package app.brivozo;

import android.view.View;

import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCSize;

/**
 * Delayed step of the TV player: kind 0 hides the message bar; after a picture change kind 1 fixes
 * the surface buffer at half the screen and kind 2 gives it back to the layout, which makes the
 * engine redraw with the new values.
 */
public final class DelayedTask implements Runnable {
    public final VideoTVActivity activity;
    public final int kind;

    public DelayedTask(VideoTVActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.messageBar.setVisibility(View.GONE);
                break;
            case 1: {
                XCSize size = AppUtil.getScreenSize(activity);
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("set new size ").append(size.width / 2).append("x"),
                        size.height / 2, "VideoTVActivity");
                activity.surfaceHolder.setFixedSize(size.width / 2, size.height / 2);
                break;
            }
            default:
                AppLog.debug("VideoTVActivity", "reset size");
                activity.surfaceHolder.setSizeFromLayout();
                break;
        }
    }
}
