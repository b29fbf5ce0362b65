package tasks;

import app.tasks.TaskQueue;

/**
 * The shared scheduler of background tasks: one task queue for the whole process.
 */
public final class TaskScheduler {
    public static final TaskScheduler shared = new TaskScheduler();
    public final TaskQueue queue = new TaskQueue();
}
