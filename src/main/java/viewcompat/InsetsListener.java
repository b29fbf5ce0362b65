package viewcompat;

import android.view.View;

/**
 * Receives the window insets applied to a view and returns the insets left for its children.
 */
public interface InsetsListener {
    WindowInsetsState onApplyWindowInsets(View v, WindowInsetsState insets);
}
