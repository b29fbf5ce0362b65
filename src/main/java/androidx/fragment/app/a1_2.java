package androidx.fragment.app;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Lifecycle and saved state of a fragment's view (u_2.N). `e` restores the view's saved state
 * (e.e(bundle)) into the registry its views read.
 */
public final class a1_2 implements SavedStateRegistryOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public final Restorer e = new Restorer(SavedStateRegistryController.create(this));

    /** Restores saved view state through the owner's SavedStateRegistryController. */
    public static final class Restorer {
        public final SavedStateRegistryController controller;

        Restorer(SavedStateRegistryController controller) {
            this.controller = controller;
        }

        public void e(Bundle savedState) {
            controller.performRestore(savedState);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return e.controller.getSavedStateRegistry();
    }
}
