package brivozo;

import androidx.activity.n_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.w;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * An activity hosting fragments, under the name androidx.activity.d (kind 0) and f_2 (kind 1)
 * use: its fragment host (`fragments.host`) and the lifecycle its fragments are told of
 * (`lifecycleRegistry`). When its state is saved, f_2 brings every started fragment down to
 * CREATED with markState and then records ON_STOP.
 */
public class HostActivity extends n_2 {
    public final Fragments fragments = new Fragments(new w(this));
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /** Holds the activity's fragment host. */
    public static final class Fragments {
        public final Object host;

        Fragments(Object host) {
            this.host = host;
        }
    }

    /**
     * Brings the started fragments of a manager (and their children) down to CREATED. True when
     * some fragment changed, so callers repeat until nothing does.
     */
    public static boolean markState(k0_2 manager) {
        FragmentManager fragmentManager = manager.manager;
        boolean changed = false;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (fragment.getHost() != null) {
                changed |= markState(new k0_2(fragment.getChildFragmentManager()));
            }
            if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                fragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNowAllowingStateLoss();
                changed |= !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            }
        }
        return changed;
    }
}
