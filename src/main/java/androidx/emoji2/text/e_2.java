package androidx.emoji2.text;

import android.graphics.Paint;
import android.text.TextPaint;

/** The glyph checker TextSupport.hasGlyph uses: its Paint, and one reusable builder per thread. */
public class e_2 implements i_2 {
    public static final ThreadLocal b = new ThreadLocal();
    public final Paint a = new TextPaint();
}
