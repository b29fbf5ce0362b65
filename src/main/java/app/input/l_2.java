package app.input;

import javax.net.ssl.SSLSocket;

/**
 * Factory of TLS socket adapters (okhttp DeferredSocketAdapter.Factory): a = matches, c = create.
 */
public interface l_2 {
    boolean a(SSLSocket socket);

    n_2 c(SSLSocket socket) throws NoSuchMethodException;
}
