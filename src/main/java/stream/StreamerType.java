package stream;

/**
 * A streamer kind as handed to CodecProfile.
 */
public final class StreamerType {
}
