package stream;

/**
 * Wraps a StreamerType.
 */
public final class CodecProfile {
    public final StreamerType type;

    public CodecProfile(StreamerType type) {
        this.type = type;
    }
}
