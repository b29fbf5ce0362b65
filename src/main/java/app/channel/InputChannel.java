package app.channel;

import java.io.IOException;

/** A byte stream read in chunks; -1 at its end. */
public interface InputChannel {
    int read(byte[] buffer, int offset, int count) throws IOException;
}
