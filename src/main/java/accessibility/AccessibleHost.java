package accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility support of a view that shows virtual children (TouchExplorationHelper serves their
 * nodes). It keeps which virtual view holds accessibility and keyboard focus (Integer.MIN_VALUE:
 * none) and sends their events; the subclass describes each virtual view and performs its actions.
 */
public abstract class AccessibleHost {
    public final View hostView;
    public final AccessibilityManager accessibilityManager;
    public int accessibilityFocusId = Integer.MIN_VALUE;
    public int keyboardFocusId = Integer.MIN_VALUE;

    public AccessibleHost(View hostView) {
        this.hostView = hostView;
        this.accessibilityManager = (AccessibilityManager) hostView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** Fills the node of one virtual view (text, bounds, actions). */
    public abstract void populateNode(int virtualViewId, AccessibilityNodeInfo node);

    /** Performs an action other than the focus ones on a virtual view. */
    public abstract boolean performCustomAction(int virtualViewId, int action, Bundle arguments);

    public AccessibilityNodeInfoCompat getVirtualNode(int virtualViewId) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setSource(hostView, virtualViewId);
        node.setParent(hostView);
        node.setPackageName(hostView.getContext().getPackageName());
        node.setEnabled(true);
        node.setAccessibilityFocused(accessibilityFocusId == virtualViewId);
        node.setFocused(keyboardFocusId == virtualViewId);
        populateNode(virtualViewId, node);
        return AccessibilityNodeInfoCompat.wrap(node);
    }

    public boolean sendEventForVirtualView(int virtualViewId, int eventType) {
        ViewParent parent = hostView.getParent();
        if (virtualViewId == Integer.MIN_VALUE || parent == null || !accessibilityManager.isEnabled()) {
            return false;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setSource(hostView, virtualViewId);
        event.setPackageName(hostView.getContext().getPackageName());
        return parent.requestSendAccessibilityEvent(hostView, event);
    }

    public boolean requestKeyboardFocus(int virtualViewId) {
        if ((!hostView.isFocused() && !hostView.requestFocus()) || keyboardFocusId == virtualViewId) {
            return false;
        }
        if (keyboardFocusId != Integer.MIN_VALUE) {
            clearKeyboardFocus(keyboardFocusId);
        }
        keyboardFocusId = virtualViewId;
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    public boolean clearKeyboardFocus(int virtualViewId) {
        if (keyboardFocusId != virtualViewId) {
            return false;
        }
        keyboardFocusId = Integer.MIN_VALUE;
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }
}
