package e4;

import app.dispatch.ChannelQueue;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import tasks.ScheduledTask;

/**
 * A timeout node of the watchdog queue (okio AsyncTimeout as SettingsManager.scheduleTimeout and
 * takeTimedOutNode use it): a = has deadline, c = timeout nanos, c() = deadline, g = due time,
 * e = state (2 timed out), f = queue position, timedOut() = called once the node is taken as due.
 */
public class c_2 extends ScheduledTask {
    public static final ReentrantLock j = new ReentrantLock();
    public static final Condition k = j.newCondition();
    public static final long l = 60000L;
    public static final long m = TimeUnit.MILLISECONDS.toNanos(l);
    public static final ChannelQueue h = new ChannelQueue();
    public static c_2 i;

    static {
        h.slots = new c_2[8];
        h.mask = 0;
    }

    public boolean a;
    public long c;
    public long deadline;
    public int e;
    public int f;
    public long g;

    public long c() {
        return deadline;
    }

    /**
     * Called by the watchdog, outside the lock, once the node is taken as due; a node that guards
     * an operation breaks it off here.
     */
    public void timedOut() {
    }
}
