package app.license;

import android.widget.ListView;

import ui.DownloadState;

/**
 * Auto-scroll of a drop-down list while a finger rests near its edge
 * (ListViewAutoScrollHelper): the list, its ramp and the scroll state.
 */
public final class ListScrollHelper {
    public DownloadState targetView;
    public ListView listView;
    public final RampScroller scroller = new RampScroller();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    /** Scrolls only while the list can still move in the ramp's direction. */
    public boolean shouldAnimate() {
        return listView != null && (listView.canScrollList(1) || listView.canScrollList(-1));
    }
}
