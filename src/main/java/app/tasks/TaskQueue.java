package app.tasks;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Runs queued tasks on worker threads (UpdateTask kind 4 is the worker loop): poll hands out the
 * next task, complete records the end of a run and queues a task again when it asks for another
 * run.
 */
public final class TaskQueue {
    public final Logger logger = Logger.getLogger(TaskQueue.class.getName());
    public final ArrayDeque<TaskEntry> ready = new ArrayDeque<>();
    private final Map<TaskEntry, Long> readyAt = new IdentityHashMap<>();
    public int activeCount;

    /**
     * Hands out the first task that is due; a task queued again with a delay is waited for until
     * its time. Returns null once the queue is empty, or when the waiting thread is interrupted.
     */
    public synchronized TaskEntry poll() {
        while (!ready.isEmpty()) {
            long now = System.nanoTime();
            long wait = Long.MAX_VALUE;
            for (Iterator<TaskEntry> it = ready.iterator(); it.hasNext(); ) {
                TaskEntry entry = it.next();
                Long at = readyAt.get(entry);
                if (at == null || at - now <= 0L) {
                    it.remove();
                    readyAt.remove(entry);
                    return entry;
                }
                wait = Math.min(wait, at - now);
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    public static void complete(TaskQueue queue, TaskEntry entry, long delayNanos, boolean completedNormally) {
        queue.activeCount--;
        if (completedNormally && delayNanos != -1L) {
            synchronized (queue) {
                if (delayNanos > 0L) {
                    queue.readyAt.put(entry, System.nanoTime() + delayNanos);
                }
                queue.ready.add(entry);
                queue.notifyAll();
            }
        }
    }
}
