package spring;

import android.animation.ValueAnimator;

/** Keeps a FrameScheduler's durationScale equal to the system animator duration scale (API 33). */
public final class ScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final FrameScheduler scheduler;

    public ScaleListener(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onChanged(float scale) {
        scheduler.durationScale = scale;
    }
}
