package app.chip;

import android.graphics.drawable.Drawable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

/**
 * The text of a Chip's drawable as VeldaNor reads it after a font change: the text, and whether
 * the drawable draws it itself. A material Chip lays out its own text, so its drawable never does.
 */
public final class ChipTextDrawable {
    public final CharSequence text;
    public final boolean textVisible;

    public ChipTextDrawable(Chip chip) {
        Drawable drawable = chip.getChipDrawable();
        this.text = drawable instanceof ChipDrawable ? ((ChipDrawable) drawable).getText() : chip.getText();
        this.textVisible = false;
    }
}
