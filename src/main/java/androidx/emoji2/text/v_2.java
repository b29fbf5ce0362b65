package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import dispatch.FetchResult;

/**
 * Loads the emoji font from a font provider (androidx.activity.d kind 3 runs the load): `a` the
 * context, `c` the font request, `d` the lock, `h` the callback told of the result (null once
 * cleaned up or cancelled).
 */
public final class v_2 {
    public final Context a;
    public final FontRequest c;
    public final Object d = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback h;

    public v_2(Context context, FontRequest request, EmojiCompat.MetadataRepoLoaderCallback callback) {
        this.a = context.getApplicationContext();
        this.c = request;
        this.h = callback;
    }

    /** The font file the provider returns first; throws when the provider fails or has none. */
    public FetchResult d() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(a, null, c);
        } catch (Exception e) {
            throw new IllegalStateException("provider not found", e);
        }
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FetchResult(fonts[0]);
    }

    /** Drops the callback, so a finished or cancelled load reports nothing more. */
    public void a() {
        synchronized (d) {
            h = null;
        }
    }
}
