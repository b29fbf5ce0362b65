package androidx.leanback.widget;

import android.view.View;

/**
 * The shadow state of a card (leanback ShadowHelper's impl under its minified name): the view,
 * its normal and its focused elevation.
 */
public final class x1_2 {
    public View a;
    public float b;
    public float c;
}
