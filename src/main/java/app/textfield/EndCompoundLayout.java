package app.textfield;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The icon row at the ends of a text field: the start and end icon buttons, with the long-click
 * listeners set on them, for the EndIconDelegates to work on.
 */
public class EndCompoundLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final CheckableImageButton endIconView;
    public View.OnLongClickListener startIconLongClickListener;
    public View.OnLongClickListener endIconLongClickListener;

    public EndCompoundLayout(TextInputLayout textInputLayout) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        startIconView = new CheckableImageButton(getContext());
        endIconView = new CheckableImageButton(getContext());
        addView(startIconView);
        addView(endIconView);
    }
}
