package androidx.leanback.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.textfield.DropdownMenuEndIconDelegate;

/**
 * End of an animation: kind 5 is the dropdown icon's fade-out; the icon then shows whether the
 * menu is open, and fades back in.
 */
public final class q0_2 extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public q0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 5) {
            DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) target;
            delegate.editText.setChecked(delegate.isDropdownOpen);
            delegate.showAnimator.start();
        }
    }
}
