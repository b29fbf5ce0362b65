package net.dortevo.ximobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's text button, used in layouts and built in code for the action-bar "Done" buttons.
 */
public class XIButton extends Button {
    public XIButton(Context context) {
        super(context);
    }

    public XIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
