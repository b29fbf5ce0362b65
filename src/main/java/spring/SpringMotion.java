package spring;

import android.util.Property;

import java.util.ArrayList;

/**
 * A property of an object moved by a Spring, stepped by the thread's FrameScheduler. setValue()
 * writes the current value to the property. `endRequested` snaps it to the end on the next frame;
 * `pendingFinalPosition` (Float.MAX_VALUE when none) is a new target taken over at the next frame.
 */
public final class SpringMotion {
    public final Object target;
    public final Property property;
    public final Spring spring;
    public final ArrayList endListeners = new ArrayList();
    public float value;
    public float velocity;
    public long lastFrameTime;
    public float pendingFinalPosition = Float.MAX_VALUE;
    public boolean endRequested;
    public boolean running;

    public SpringMotion(Object target, Property property, Spring spring) {
        this.target = target;
        this.property = property;
        this.spring = spring;
    }

    public static FrameScheduler scheduler() {
        return FrameScheduler.get();
    }

    public void setValue(float value) {
        property.set(target, value);
    }
}
