package androidx.fragment.app;

import android.os.Bundle;

/**
 * A fragment as androidx.activity.d (kind 5) reads it: the owner of its view's lifecycle (`N`)
 * and the view state saved for it (`d_2`), handed to N once.
 */
public class u_2 {
    public a1_2 N = new a1_2();
    public Bundle d_2;

    /** The host the fragment is attached to (null while detached). */
    public Object H;

    /** The host's activity. */
    public Object d() {
        return H;
    }
}
