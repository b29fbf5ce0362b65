package spring;

import android.view.Choreographer;

import java.util.ArrayList;

import collect.SmallMap;

/**
 * Steps the running spring motions of one thread once per display frame: androidx.activity.d
 * (kind 14, `frameRunnable`) runs each frame and re-posts itself on the Choreographer held by
 * `frameHost` while motions remain. Finished motions are set to null and compacted when `dirty`.
 * `delays` holds start times of motions asked to wait, `durationScale` the system animation scale
 * (kept by the ScaleListener in `scaleHolder`).
 */
public final class FrameScheduler {
    private static final ThreadLocal<FrameScheduler> INSTANCE = new ThreadLocal<>();

    /** A slot for one object (the Choreographer, or the registered scale listener). */
    public static final class Holder {
        public Object target;
    }

    /** What posts the frames; its handler is the scheduler itself. */
    public static final class Provider {
        public final Object handler;

        Provider(Object handler) {
            this.handler = handler;
        }
    }

    public final Provider provider = new Provider(this);
    public final ArrayList animations = new ArrayList();
    public final SmallMap delays = new SmallMap();
    public final Holder frameHost = new Holder();
    public final Holder scaleHolder = new Holder();
    public final androidx.activity.d frameRunnable = new androidx.activity.d(14, this);
    public boolean dirty;
    public float durationScale = 1.0f;

    /** The scheduler of the calling thread (a Looper thread). */
    public static FrameScheduler get() {
        FrameScheduler scheduler = INSTANCE.get();
        if (scheduler == null) {
            scheduler = new FrameScheduler();
            scheduler.frameHost.target = Choreographer.getInstance();
            INSTANCE.set(scheduler);
        }
        return scheduler;
    }
}
