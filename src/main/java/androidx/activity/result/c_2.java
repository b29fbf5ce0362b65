package androidx.activity.result;

import androidx.fragment.app.b0;

/**
 * A registered result callback (ActivityResultRegistry.CallbackAndContract): a is the callback.
 */
public final class c_2 {
    public final b0 a;

    public c_2(b0 callback) {
        this.a = callback;
    }
}
