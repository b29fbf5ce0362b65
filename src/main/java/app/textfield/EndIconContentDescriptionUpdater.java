/*
 * Re-applies accessibility settings to one icon of an EndCompoundLayout: mode 0 selects the start
 * icon and any other mode selects the end icon. Each branch passes the icon button, the matching
 * stored long-click listener and the button's current content description to
 * AppLog.applyIconAccessibility.
 */
package app.textfield;

import com.google.android.material.internal.CheckableImageButton;

import app.veldanor.ContentDescriptionCallback;
import app.license.AppLog;

public final class EndIconContentDescriptionUpdater
    implements ContentDescriptionCallback
{
	public final int mode;
    public final EndCompoundLayout endIconDelegate;

    public EndIconContentDescriptionUpdater(EndCompoundLayout endIconDelegate, int mode)
    {
		this.mode = mode;
        this.endIconDelegate = endIconDelegate;
    }

    @Override
    public final void updateContentDescription()
    {
		switch (mode)
		{
			case 0: {
				CheckableImageButton startIconView = endIconDelegate.startIconView;
				AppLog.applyIconAccessibility(startIconView, endIconDelegate.startIconLongClickListener, startIconView.getContentDescription());
				break;
			}			
			default: {
				CheckableImageButton endIconView = endIconDelegate.endIconView;
				AppLog.applyIconAccessibility(endIconView, endIconDelegate.endIconLongClickListener, endIconView.getContentDescription());
				break;
			}
		}
    }
}
