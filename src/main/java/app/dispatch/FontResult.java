package app.dispatch;

import android.graphics.Typeface;

/** Outcome of FontLoader.loadFontSync: the typeface, or why there is none (resultCode != 0). */
public final class FontResult {
    public final Typeface typeface;
    public final int resultCode;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.resultCode = 0;
    }

    public FontResult(int resultCode) {
        this.typeface = null;
        this.resultCode = resultCode;
    }
}
