package i0;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** An accessibility node of a virtual view, with the platform node it wraps in `a`. */
public class e_2 extends AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo a;

    @SuppressWarnings("deprecation")
    public e_2(AccessibilityNodeInfo info) {
        super(info);
        this.a = info;
    }
}
