package app.stream;

import java.io.IOException;

import app.channel.OutputChannel;

/** Writes to an OutputChannel through an 8 KiB buffer, handed on when full or on flush(). */
public final class BufferedStreamSink implements StreamSink {
    private final OutputChannel out;
    private final byte[] buffer = new byte[8192];
    private int size;

    public BufferedStreamSink(OutputChannel out) {
        this.out = out;
    }

    @Override
    public void write(byte[] source, int offset, int count) throws IOException {
        while (count > 0) {
            if (size == buffer.length) {
                flush();
            }
            int n = Math.min(count, buffer.length - size);
            System.arraycopy(source, offset, buffer, size, n);
            size += n;
            offset += n;
            count -= n;
        }
    }

    @Override
    public void flush() throws IOException {
        if (size > 0) {
            out.write(buffer, 0, size);
            size = 0;
        }
    }
}
