package androidx.fragment.app;

import android.os.Bundle;

/**
 * A fragment manager under its minified name: y runs the pending transactions, T saves the
 * state of its fragments.
 */
public class k0_2 {
    public final FragmentManager manager;

    public k0_2(FragmentManager manager) {
        this.manager = manager;
    }

    public boolean y(boolean force) {
        return manager.executePendingTransactions();
    }

    public Bundle T() {
        Bundle state = new Bundle();
        for (Fragment fragment : manager.getFragments()) {
            state.putString(String.valueOf(fragment.getId()), fragment.getClass().getName());
        }
        return state;
    }
}
