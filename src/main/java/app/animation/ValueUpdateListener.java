package app.animation;

import android.animation.ValueAnimator;

import app.textfield.DropdownMenuEndIconDelegate;

/** Animation steps: kind 1 fades the dropdown's end icon with the animated value. */
public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ValueUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (kind == 1) {
            ((DropdownMenuEndIconDelegate) target).editText.setAlpha((Float) animator.getAnimatedValue());
        }
    }
}
