package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;

/** Fragment-transition helper: gives every view of a list one visibility. */
public final class s0_2 {
    public static void a(ArrayList views, int visibility) {
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
