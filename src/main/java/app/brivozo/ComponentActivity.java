package app.brivozo;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the TV screens: a FragmentActivity, so guided steps and other fragments can be added to
 * it. The steps also know it as their host activity.
 */
public class ComponentActivity extends FragmentActivity {
}
