package activation;

import android.view.View;
import android.view.WindowInsets;

import net.obvalia.mobile.VideoActivity;

/**
 * Keeps a viewer bar clear of the system bars: side 0 (top bar) is padded by the status bar,
 * side 1 (bottom bar) by the navigation bar; both by the side insets.
 */
public final class ProjectionCallback implements View.OnApplyWindowInsetsListener {
    public final VideoActivity activity;
    public final int side;

    public ProjectionCallback(VideoActivity activity, int side) {
        this.activity = activity;
        this.side = side;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int top = side == 0 ? insets.getSystemWindowInsetTop() : 0;
        int bottom = side == 0 ? 0 : insets.getSystemWindowInsetBottom();
        view.setPadding(insets.getSystemWindowInsetLeft(), top, insets.getSystemWindowInsetRight(), bottom);
        return insets;
    }
}
