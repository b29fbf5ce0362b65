package com.google.android.material.slider;

/**
 * Clears a slider's active thumb and redraws it without one (the slider's own thumb setter is
 * protected; this helper shares its package).
 */
public final class SliderThumbs {
    public static void clearActiveThumb(BaseSlider<?, ?, ?> slider) {
        slider.setActiveThumbIndex(-1);
    }
}
