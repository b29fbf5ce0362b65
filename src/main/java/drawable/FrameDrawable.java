package drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * A frame-by-frame animated drawable; animate(true) starts it, animate(false) stops it.
 */
public class FrameDrawable extends AnimationDrawable {
    public void animate(boolean run) {
        if (run) {
            start();
        } else {
            stop();
        }
    }
}
