package androidx.leanback.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.transition.Transition;
import android.view.View;

/**
 * Keeps a sliding view's position across an interrupted translation (leanback
 * TranslationAnimationCreator.TransitionPositionListener): on cancel the reached position is
 * saved in the moving view's tag, on pause and end the translation is restored.
 */
public final class h_2 extends AnimatorListenerAdapter implements Transition.TransitionListener {
    private final View view;
    private final View movingView;
    private final int startX;
    private final int startY;
    private final float terminalX;
    private final float terminalY;
    private int[] transitionPosition;
    private float pausedX;
    private float pausedY;

    public h_2(View view, View movingView, int startX, int startY, float terminalX, float terminalY) {
        this.view = view;
        this.movingView = movingView;
        this.startX = startX - Math.round(view.getTranslationX());
        this.startY = startY - Math.round(view.getTranslationY());
        this.terminalX = terminalX;
        this.terminalY = terminalY;
        transitionPosition = (int[]) movingView.getTag(androidx.leanback.R.id.transitionPosition);
        if (transitionPosition != null) {
            movingView.setTag(androidx.leanback.R.id.transitionPosition, null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (transitionPosition == null) {
            transitionPosition = new int[2];
        }
        transitionPosition[0] = Math.round(startX + view.getTranslationX());
        transitionPosition[1] = Math.round(startY + view.getTranslationY());
        movingView.setTag(androidx.leanback.R.id.transitionPosition, transitionPosition);
    }

    @Override
    public void onAnimationPause(Animator animator) {
        pausedX = view.getTranslationX();
        pausedY = view.getTranslationY();
        view.setTranslationX(terminalX);
        view.setTranslationY(terminalY);
    }

    @Override
    public void onAnimationResume(Animator animator) {
        view.setTranslationX(pausedX);
        view.setTranslationY(pausedY);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        view.setTranslationX(terminalX);
        view.setTranslationY(terminalY);
        transition.removeListener(this);
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
