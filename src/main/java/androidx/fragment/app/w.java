package androidx.fragment.app;

import android.content.Context;

/** The fragment host of a HostActivity: its context `c` and its fragment manager `f`. */
public final class w {
    public final Context c;
    public final k0_2 f;

    public w(FragmentActivity activity) {
        this.c = activity;
        this.f = new k0_2(activity.getSupportFragmentManager());
    }
}
