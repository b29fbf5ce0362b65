package androidx.activity;

import android.window.OnBackInvokedDispatcher;

import app.activation.BackInvokeCallback;

public abstract class o_2 {
    /**
     * Registers at priority 0, which is OnBackInvokedDispatcher.PRIORITY_DEFAULT.
     */
    public static void h(OnBackInvokedDispatcher dispatcher, BackInvokeCallback callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    /**
     * Registers at the same default priority 0 as h.
     */
    public static void k(OnBackInvokedDispatcher dispatcher, BackInvokeCallback callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }
}
