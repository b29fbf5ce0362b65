package connection;

import java.util.ArrayList;

import tasks.TaskScheduler;

/**
 * Pool of idle connections; its clean-up runs on the given scheduler.
 */
public final class ConnectionStore {
    public final TaskScheduler scheduler;
    public final ArrayList<PooledConnection> connections = new ArrayList<>();

    public ConnectionStore(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
