package item;

import android.view.animation.AlphaAnimation;

/**
 * The 750 ms fade of the front screens' status box: mode 0 fades out, mode 1 fades in.
 */
public final class FadeAnimation extends AlphaAnimation {

    public FadeAnimation(int mode) {
        super(mode == 0 ? 1.0f : 0.0f, mode == 0 ? 0.0f : 1.0f);
        setDuration(750);
        if (mode != 0) {
            // within a set the fade-in waits for its start offset without hiding the view
            setFillEnabled(true);
            setFillBefore(false);
        }
    }
}
