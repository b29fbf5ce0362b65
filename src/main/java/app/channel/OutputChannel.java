package app.channel;

import java.io.IOException;

/** A byte stream written in chunks. */
public interface OutputChannel {
    void write(byte[] buffer, int offset, int count) throws IOException;
}
