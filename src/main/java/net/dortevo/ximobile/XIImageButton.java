package net.dortevo.ximobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's image button, used in the video screen's layout.
 */
public class XIImageButton extends ImageButton {
    public XIImageButton(Context context) {
        super(context);
    }

    public XIImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
