package app.veldanor;

import java.lang.ref.WeakReference;

/**
 * Target of VeldaNor mode 0: `done` is set once the font request has ended, and the CaptureBinder
 * in callbackRef (held weakly, it may be gone) is then told.
 */
public final class XCDeamListener {
    public boolean done;
    public final WeakReference callbackRef;

    public XCDeamListener(CaptureBinder binder) {
        this.callbackRef = new WeakReference<>(binder);
    }
}
