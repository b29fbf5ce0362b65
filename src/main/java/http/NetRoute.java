package http;

import java.util.Objects;

/**
 * A route to a server: host and port; equal routes are the same route.
 */
public final class NetRoute {
    public final String host;
    public final int port;

    public NetRoute(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NetRoute && ((NetRoute) other).host.equals(host) && ((NetRoute) other).port == port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }
}
