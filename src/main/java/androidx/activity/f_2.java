/*
 * Builds the Bundle saved for one of three owners, chosen by the tag a. Tag 0 records an activity
 * result registry, tag 1 drives the host's fragments to a stopped state, and any other tag
 * delegates to T().
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.k0_2;
import androidx.fragment.app.w;
import androidx.lifecycle.Lifecycle;

import brivozo.HostActivity;
import state.StateProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class f_2 implements StateProvider {
    public final int a;
    public final Object b;

    public f_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Bundle saveState() {
        switch (this.a) {
            case 0:
                n_2 activity = (HostActivity) this.b;
                Bundle bundle = new Bundle();
                i_2 registry = activity.j;
                registry.getClass();
                HashMap map = registry.b;
                // values() and keySet() of the same unmodified HashMap iterate in matching order.
                // Index i of the request-code list therefore pairs with index i of the key list.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(map.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(map.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
                // Saves a clone, so later changes to g do not alter the saved bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.g.clone());
                return bundle;
            case 1:
                HostActivity hostActivity = (HostActivity) this.b;
                // Repeats markState until it returns false, then dispatches ON_STOP. This branch
                // saves nothing and returns an empty bundle.
                do {
                } while (HostActivity.markState(((w) hostActivity.fragments.host).f));
                hostActivity.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            default:
                return ((k0_2) this.b).T();
        }
    }
}
