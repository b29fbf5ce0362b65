package ui;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a drop-down popup (appcompat's DropDownListView): pendingState is a state change
 * waiting to be applied.
 */
public class DownloadState extends ListView {
    public Object pendingState;

    public DownloadState(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
