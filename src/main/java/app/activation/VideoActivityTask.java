/*
 * A Runnable that applies one display change to a VideoActivity, chosen by the action given at
 * construction. Action 0 hides the message bar, 1 hides the system bars, and 2 fixes the video
 * surface buffer at half the display size. Any other value returns the surface to the size of its
 * layout.
 */
package app.activation;

import android.view.View;

import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;

import app.display.DisplayInfo;
import app.display.DisplayProvider;
import app.license.AppLog;

public final class VideoActivityTask implements Runnable {
    public final int action;
    public final VideoActivity videoActivity;

    public VideoActivityTask(VideoActivity videoActivity, int action) {
        this.action=action;
        this.videoActivity=videoActivity;
    }

    @Override
    public void run() {
        switch(action) {
            case 0:
                videoActivity.messageBar.setVisibility(View.GONE);
                break;

            case 1: {
                int flag=VideoActivity.ZERO;
                videoActivity.hideSystemBars();
                break;
            }

            case 2: {
                final DisplayInfo displayInfo=DisplayProvider.getInstance().getDisplayInfo(videoActivity);
                final int maxDisplayX=displayInfo.getBounds().width();
                final int maxDisplayY=displayInfo.getBounds().height();
                final XCSize newSize=new XCSize(maxDisplayX, maxDisplayY);

                // Integer halving: a 1080 by 2400 display gives a 540 by 1200 buffer, and odd
                // sides round down.
                newSize.width=newSize.width/2;
                newSize.height=newSize.height/2;

                int flag=VideoActivity.ZERO;
                androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("set new size ").append(newSize.width).append("x"),
                        newSize.height, "VideoActivity");
                videoActivity.surfaceHolder.setFixedSize(newSize.width, newSize.height);
                break;
            }

            default: {
                int flag=VideoActivity.ZERO;
                AppLog.log(VideoActivity.class.getSimpleName(), "reset size");
                // setSizeFromLayout lifts the fixed buffer size that action 2 sets, so the surface
                // follows its view again.
                videoActivity.surfaceHolder.setSizeFromLayout();
                break;
            }
        }
    }
}
