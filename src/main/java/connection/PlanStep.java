package connection;

import java.io.IOException;

/**
 * One way to reach the server: connect() starts it, connectNext() finishes it, complete() gives the
 * connection once it is ready.
 */
public interface PlanStep {
    boolean isReady();

    StepResult connect() throws IOException;

    StepResult connectNext() throws IOException;

    PooledConnection complete();
}
