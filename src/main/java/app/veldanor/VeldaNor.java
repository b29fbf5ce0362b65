/*
 * Reacts to font retrieval results for one of two targets picked by mode. In mode 0 the target is
 * an XCDeamListener: a failure through Y, or an asynchronous success through Z, marks it done and
 * tells its CaptureBinder, if one is still held, that the font changed. In any other mode Y does
 * nothing and Z re-sets a Chip's text and redraws it.
 */
package app.veldanor;

import android.graphics.Typeface;

import app.chip.ChipTextDrawable;

import com.google.android.material.chip.Chip;

public final class VeldaNor
extends FontRetrievalCallback {
    public final int mode;
    public final Object target;

    public VeldaNor(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreReason(int reason) {}

    @Override
    public final void Y(int reason) {
        switch (this.mode) {
            default: {
                return;
            }
            // Mode 0 leaves the switch and runs the code below; every other mode has already
            // returned.
            case 0: 
        }
        XCDeamListener listener = (XCDeamListener)this.target;
        listener.done = true;
        CaptureBinder binder = (CaptureBinder)listener.callbackRef.get();
        // The binder may be gone by now; then the listener is only marked done.
        if (binder == null) return;
        binder.onFontUpdated();
    }

    @Override
    public final void Z(Typeface typeface, boolean synchronous) {
        switch (this.mode) {
            default: {
                Chip chip = (Chip)this.target;
                ChipTextDrawable drawable = new ChipTextDrawable(chip);
                // Shows the drawable's text when it is visible, else puts back the Chip's current
                // text.
                chip.setText(drawable.textVisible ? drawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            case 0: 
        }
        // A synchronous result is ignored in mode 0; only an asynchronous arrival marks the
        // listener done and notifies the binder.
        if (!synchronous) {
            XCDeamListener listener = (XCDeamListener)this.target;
            listener.done = true;
            CaptureBinder binder = (CaptureBinder)listener.callbackRef.get();
            if (binder == null) return;
            binder.onFontUpdated();
        }
    }
}
