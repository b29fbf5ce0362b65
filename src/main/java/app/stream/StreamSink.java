package app.stream;

import java.io.IOException;

import app.channel.OutputChannel;

/** The writing end of a StreamPair; flush() hands on what is buffered. */
public interface StreamSink extends OutputChannel {
    void flush() throws IOException;
}
