package listener;

import android.view.ViewTreeObserver;

import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;

/**
 * Layout listener of the viewer's bottom bar (kind 2): once the bar has a new size after a
 * rotation or resize, the video layout, the picture sliders, the info avatar and the message font
 * are fitted again, and the listener removes itself.
 */
public final class AppContext implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final VideoActivity activity;

    public AppContext(int kind, VideoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        XCSize size = new XCSize(activity.downBar.getWidth(), activity.downBar.getHeight());
        if (size.width == activity.containerSize.width && size.height == activity.containerSize.height) {
            return;
        }
        activity.containerSize = size;
        ViewTreeObserver observer = activity.downBar.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        activity.updateAspectRatioAndZoom(false, false, false);
        activity.updateBcshLayout();
        activity.updateInfoAvatar();
        activity.updateMessageFontSize();
    }
}
