package androidx.leanback.widget;

/**
 * Browse item focus highlight with the grid presenter's defaults: large zoom, no dimmer.
 */
public class q_2 extends FocusHighlightHelper.BrowseItemFocusHighlight {
    public q_2() {
        super(FocusHighlight.ZOOM_FACTOR_LARGE, false);
    }
}
