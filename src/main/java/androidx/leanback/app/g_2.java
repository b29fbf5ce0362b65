package androidx.leanback.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * The progress spinner of a TV screen (ProgressBarManager under its minified name): a the
 * container, b the spinner once made, d enabled, e to be shown.
 */
public final class g_2 {
    public ViewGroup a;
    public View b;
    public boolean d = true;
    public boolean e;
}
