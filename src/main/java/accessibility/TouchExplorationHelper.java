/*
 * Serves a host's virtual views to accessibility services, reading and changing focus ids kept on
 * the host. B picks the accessibility-focus or keyboard-focus id and builds that view's node
 * through z, which copies the host's node. H sends actions on the host itself to the real view,
 * keyboard focus to host methods, handles accessibility focus itself, and passes other actions to
 * host.performCustomAction.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class TouchExplorationHelper extends VirtualNodeProvider {
    public final AccessibleHost host;

    public TouchExplorationHelper(AccessibleHost host) {
        this.host = host;
    }

    @Override
    public AccessibilityNodeInfoCompat B(int focus) {
        // A focus of 2 is the platform's accessibility focus; any other value reads the keyboard
        // focus id.
        int id = focus == 2 ? host.accessibilityFocusId : host.keyboardFocusId;
        // Integer.MIN_VALUE means no virtual view holds this focus
        if (id == Integer.MIN_VALUE) {
            return null;
        }
        return z(id);
    }

    @Override
    public boolean H(int virtualViewId, int action, Bundle arguments) {
        View view = this.host.hostView;
        if (virtualViewId != -1) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 64) {
                        if (action != 128) {
                            return host.performCustomAction(virtualViewId, action, arguments);
                        }
                        // Clearing accessibility focus only succeeds for the view that holds it;
                        // on success the id is reset, the view redrawn and a focus-cleared event
                        // (65536) sent.
                        if (host.accessibilityFocusId != virtualViewId) {
                            return false;
                        }
                        host.accessibilityFocusId = Integer.MIN_VALUE;
                        view.invalidate();
                        host.sendEventForVirtualView(virtualViewId, 65536);
                        return true;
                    }
                    AccessibilityManager am = host.accessibilityManager;
                    // Accessibility focus is granted only while touch exploration is on; when
                    // another view held it, that view first gets its own cleared event, so at most
                    // one virtual view holds focus.
                    if (!am.isEnabled() || !am.isTouchExplorationEnabled()) {
                        return false;
                    }
                    int id = host.accessibilityFocusId;
                    if (id != virtualViewId) {
                        if (id != Integer.MIN_VALUE) {
                            host.accessibilityFocusId = Integer.MIN_VALUE;
                            view.invalidate();
                            host.sendEventForVirtualView(id, 65536);
                        }
                        host.accessibilityFocusId = virtualViewId;
                        view.invalidate();
                        host.sendEventForVirtualView(virtualViewId, 32768);
                        return true;
                    }
                    return false;
                }
                return host.clearKeyboardFocus(virtualViewId);
            }
            return host.requestKeyboardFocus(virtualViewId);
        }
        return view.performAccessibilityAction(action, arguments);
    }

    @Override
    public AccessibilityNodeInfoCompat z(int virtualViewId) {
        return AccessibilityNodeInfoCompat.wrap(AccessibilityNodeInfo.obtain(host.getVirtualNode(virtualViewId).unwrap()));
    }
}
