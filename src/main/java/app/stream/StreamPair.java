package app.stream;

/** A two-way connection: what it reads from and what it writes to. */
public interface StreamPair {
    StreamSource source();

    StreamSink sink();
}
