package connection;

import http.NetRoute;

/**
 * A connection kept in the pool for reuse, with the route it was made on.
 */
public final class PooledConnection {
    public final NetRoute route;

    public PooledConnection(NetRoute route) {
        this.route = route;
    }
}
