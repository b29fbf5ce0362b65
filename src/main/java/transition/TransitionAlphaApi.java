package transition;

import android.view.View;

/**
 * A view's transition alpha, API 29+.
 */
public final class TransitionAlphaApi {
    private TransitionAlphaApi() {
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    public static float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }
}
