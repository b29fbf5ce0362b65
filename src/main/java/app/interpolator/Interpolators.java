package app.interpolator;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/** Shared animation interpolators. */
public final class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
}
