package androidx.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity with an activity-result registry (ComponentActivity under its minified name):
 * j is the registry, c runs the back press.
 */
public class n_2 extends FragmentActivity {
    public final i_2 j = new i_2();

    public static void c(n_2 activity) {
        activity.onBackPressed();
    }
}
