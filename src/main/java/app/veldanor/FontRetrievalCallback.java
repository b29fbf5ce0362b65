package app.veldanor;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Material's text-appearance font callback under the short names VeldaNor implements: Z when the
 * font is there (synchronous or not), Y with the reason when it failed.
 */
public abstract class FontRetrievalCallback extends TextAppearanceFontCallback {
    public abstract void Y(int reason);

    public abstract void Z(Typeface typeface, boolean synchronous);

    @Override
    public void onFontRetrieved(Typeface typeface, boolean synchronous) {
        Z(typeface, synchronous);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        Y(reason);
    }
}
