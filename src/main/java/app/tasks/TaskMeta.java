package app.tasks;

/**
 * A named queue of tasks; its name prefixes the log lines of the tasks it runs.
 */
public final class TaskMeta {
    public final String name;

    public TaskMeta(String name) {
        this.name = name;
    }
}
