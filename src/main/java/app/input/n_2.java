package app.input;

/**
 * A TLS socket adapter (okhttp SocketAdapter), handed out by an l_2 factory.
 */
public interface n_2 {
}
