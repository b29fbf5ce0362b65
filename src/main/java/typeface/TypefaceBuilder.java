package typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat;

import app.dispatch.FontEntry;

import java.io.IOException;
import java.util.List;

/**
 * Builds typefaces from the font files a font provider returned (FontLoader, and the emoji font
 * loader of androidx.activity.d kind 3). `impl` is the one instance.
 */
public class TypefaceBuilder {
    public static final TypefaceBuilder impl = new TypefaceBuilder();

    /** The best match for style among one family's files; null when none can be read. */
    public Typeface createFromFonts(Context context, FontEntry[] fonts, int style) {
        Typeface typeface = FontsContractCompat.buildTypeface(context, null, fonts);
        return typeface == null ? null : Typeface.create(typeface, style);
    }

    public Typeface createFromFontInfo(Context context, FontEntry[] fonts, int style) {
        return createFromFonts(context, fonts, style);
    }

    /**
     * API 29 and up: the first family, falling back to the next ones for missing glyphs. Null
     * when no file can be read.
     */
    public Typeface createWithFallback(Context context, List fontLists, int style) {
        ContentResolver resolver = context.getContentResolver();
        Typeface.CustomFallbackBuilder builder = null;
        try {
            for (Object item : fontLists) {
                FontFamily.Builder family = null;
                for (FontEntry font : (FontEntry[]) item) {
                    try (ParcelFileDescriptor file = resolver.openFileDescriptor(font.source, "r", null)) {
                        if (file == null) {
                            continue;
                        }
                        Font face = new Font.Builder(file).setWeight(font.getWeight())
                                .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                                .setTtcIndex(font.getTtcIndex()).build();
                        if (family == null) {
                            family = new FontFamily.Builder(face);
                        } else {
                            family.addFont(face);
                        }
                    }
                }
                if (family == null) {
                    continue;
                }
                if (builder == null) {
                    builder = new Typeface.CustomFallbackBuilder(family.build());
                } else {
                    builder.addCustomFallback(family.build());
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (builder == null) {
            return null;
        }
        builder.setStyle(new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT));
        return builder.build();
    }
}
