package z3;

import app.input.n_2;

/**
 * The socket adapter for one OpenSSL socket class (okhttp AndroidSocketAdapter).
 */
public final class e_2 implements n_2 {
    public final Class socketClass;

    public e_2(Class socketClass) {
        this.socketClass = socketClass;
    }
}
