package net.dortevo.xitv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the TV player bars: a light panel behind the icon marks the focused button, and a
 * disabled button is drawn faded.
 */
public class XIImageButtonTV extends ImageButton {

    public XIImageButtonTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Restyles the button for its current focus state. */
    public void focusChange() {
        setBackgroundColor(isFocused() ? 0x66FFFFFF : Color.TRANSPARENT);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChange();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setImageAlpha(enabled ? 255 : 96);
    }
}
