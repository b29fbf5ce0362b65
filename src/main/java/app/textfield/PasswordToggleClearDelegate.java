/*
 * An end-icon delegate whose detach hook acts only in mode 0. There it removes the end icon's
 * long-click listener from both the layout field and the button, and clears the button's
 * accessibility delegate; other modes leave the icon untouched.
 */
package app.textfield;

import com.google.android.material.internal.CheckableImageButton;

import app.license.AppLog;

public final class PasswordToggleClearDelegate
    extends EndIconDelegate
{
    public final int mode;
	
    public PasswordToggleClearDelegate(EndCompoundLayout endIconDelegate, int mode)
    {
        super(endIconDelegate);
        this.mode = mode;
    }

    @Override
    public void onEndIconDetached()
    {
		switch (mode)
		{
			case 0: {
				endCompoundLayout.endIconLongClickListener = null;
				CheckableImageButton endIconView = endCompoundLayout.endIconView;
				endIconView.setOnLongClickListener(null);
				AppLog.setAccessibilityDelegate(endIconView, null);
				break;
			}
			default:
				break;
		}
    }
}
