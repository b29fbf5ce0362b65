package com.google.android.material.sidesheet;

import accessibility.AccessibilityHelper;

/**
 * Stand-in for material's SideSheetBehavior, which ships only in material versions whose resources
 * cannot be linked here. It keeps what androidx.activity.d (kind 8) reads while a sheet settles: the
 * drag helper `i`, the state `h` (2 = settling) and r(state), which sets the state once settled.
 */
public class SideSheetBehavior {
    public static final int STATE_SETTLING = 2;

    public AccessibilityHelper i;
    public int h;

    public SideSheetBehavior(AccessibilityHelper dragHelper) {
        this.i = dragHelper;
    }

    public void r(int state) {
        h = state;
    }
}
