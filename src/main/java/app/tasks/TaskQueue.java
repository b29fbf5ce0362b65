package app.tasks;

import java.util.ArrayDeque;
import java.util.logging.Logger;

/**
 * Runs queued tasks on worker threads (UpdateTask kind 4 is the worker loop): poll hands out the
 * next task, complete records the end of a run and queues a task again when it asks for another
 * run.
 */
public final class TaskQueue {
    public final Logger logger = Logger.getLogger(TaskQueue.class.getName());
    public final ArrayDeque<TaskEntry> ready = new ArrayDeque<>();
    public int activeCount;

    public synchronized TaskEntry poll() {
        return ready.poll();
    }

    public static void complete(TaskQueue queue, TaskEntry entry, long delayNanos, boolean completedNormally) {
        queue.activeCount--;
        if (completedNormally && delayNanos != -1L) {
            queue.ready.add(entry);
        }
    }
}
