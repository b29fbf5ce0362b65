package r0;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * An input connection of an emoji-aware text field (emoji2 EmojiInputConnection).
 */
public class b_2 extends InputConnectionWrapper {
    public b_2(InputConnection target, boolean mutable) {
        super(target, mutable);
    }
}
