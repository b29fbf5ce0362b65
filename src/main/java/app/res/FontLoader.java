package app.res;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import app.veldanor.VeldaNor;

/**
 * Loads a font resource for TextSupport.getFont. Fonts already loaded come from `cache` (by
 * resource and style); others are loaded by ResourcesCompat, which reports a downloadable font
 * later through the VeldaNor callback.
 */
public final class FontLoader {
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static Typeface load(Context context, int resourceId, TypedValue value, int style, VeldaNor callback,
            boolean fromInflater, boolean cachedOnly) {
        String key = resourceId + "-" + style;
        Typeface typeface = cache.get(key);
        if (typeface != null || cachedOnly) {
            return typeface;
        }
        typeface = ResourcesCompat.getFont(context, resourceId, value, style, callback == null ? null : new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface font) {
                cache.put(key, font);
                callback.Z(font, false);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.Y(reason);
            }
        });
        if (typeface != null) {
            cache.put(key, typeface);
        }
        return typeface;
    }
}
