package accessibility;

import android.view.View;

/**
 * An accessibility action on a view; slideOut moves a dismissible view out of its slot and
 * returns whether it did.
 */
public interface ViewAction {
    boolean slideOut(View view);
}
