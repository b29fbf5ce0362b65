package accessibility;

import android.os.Bundle;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

/**
 * Accessibility node provider under the short names TouchExplorationHelper implements: z builds the
 * node of a virtual view, B finds the one holding a focus, H performs an action.
 */
public abstract class VirtualNodeProvider extends AccessibilityNodeProviderCompat {
    public abstract AccessibilityNodeInfoCompat z(int virtualViewId);

    public abstract AccessibilityNodeInfoCompat B(int focus);

    public abstract boolean H(int virtualViewId, int action, Bundle arguments);

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return z(virtualViewId);
    }

    @Override
    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return B(focus);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return H(virtualViewId, action, arguments);
    }
}
