package app.license;

/**
 * The speed ramp of an auto-scroll (AutoScrollHelper.ClampedScroller): ramps up from startTime,
 * down after stopTime; valueAt gives the ramp value 0..1 at a time.
 */
public final class RampScroller {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float targetVelocity;

    public float valueAt(long time) {
        if (time < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return Math.min(1.0f, Math.max(0.0f, (time - startTime) / (float) rampUpDuration)) * 0.5f;
        }
        float down = Math.min(1.0f, Math.max(0.0f, (time - stopTime) / (float) rampDownDuration));
        return (1.0f - stopValue) + stopValue * down;
    }
}
