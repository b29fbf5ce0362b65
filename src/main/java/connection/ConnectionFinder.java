package connection;

/**
 * Finds a connection for a call: getCall is the plan source it draws from, execute tries the plans
 * until one connects.
 */
public interface ConnectionFinder {
    PlanSource getCall();

    PooledConnection execute();
}
