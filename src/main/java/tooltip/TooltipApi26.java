package tooltip;

import android.view.View;

/**
 * The platform tooltip, API 26+.
 */
public final class TooltipApi26 {
    private TooltipApi26() {
    }

    public static void setTooltipText(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
