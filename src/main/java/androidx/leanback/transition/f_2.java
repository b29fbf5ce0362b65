package androidx.leanback.transition;

import android.util.Property;
import android.view.View;

/**
 * How a slide transition reads a view's position (leanback SlideKitkat.CalculateSlide): d the
 * current offset, g the animated property.
 */
public interface f_2 {
    float d(View view);

    Property g();
}
