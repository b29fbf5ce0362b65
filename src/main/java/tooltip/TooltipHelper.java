package tooltip;

import android.view.View;
import android.widget.Toast;

/**
 * Tooltip of a view below API 26 (appcompat's TooltipCompatHandler): a long press shows the
 * text. active is the tooltip on screen, pending the one about to show.
 */
public final class TooltipHelper {
    public static TooltipHelper pending;
    public static TooltipHelper active;

    public final View anchor;
    public final CharSequence text;
    private Toast toast;

    public TooltipHelper(View anchor, CharSequence text) {
        this.anchor = anchor;
        this.text = text;
        anchor.setLongClickable(true);
        anchor.setOnLongClickListener(v -> {
            show();
            return true;
        });
    }

    public static void setPending(TooltipHelper helper) {
        pending = helper;
    }

    public void show() {
        if (active != null) {
            active.hide();
        }
        toast = Toast.makeText(anchor.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        active = this;
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (active == this) {
            active = null;
        }
    }
}
