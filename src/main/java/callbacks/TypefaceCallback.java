package callbacks;

import android.graphics.Typeface;

/**
 * Receives a loaded font (ResourcesCompat.FontCallback's delivery).
 */
public interface TypefaceCallback {
    void deliver(Typeface typeface);
}
