package scrollbar;

import android.animation.ValueAnimator;

/**
 * The fast-scroll bar of a list (recyclerview's FastScroller): its show/hide animator and state
 * (0 hidden, 1 showing, 2 shown, 3 hiding).
 */
public class ScrollbarController {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
