package app.stream;

import app.channel.InputChannel;

/** The reading end of a StreamPair. */
public interface StreamSource extends InputChannel {
}
