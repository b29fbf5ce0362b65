package app.tasks;

/**
 * One named task of a queue; execute() runs it once and returns the delay in nanoseconds before
 * it should run again, or -1 when it is done.
 */
public abstract class TaskEntry {
    public final String name;
    public final TaskMeta meta;

    public TaskEntry(String name, TaskMeta meta) {
        this.name = name;
        this.meta = meta;
    }

    public abstract long execute();
}
