package app.stream;

import java.io.IOException;

import app.channel.InputChannel;

/** Reads an InputChannel through an 8 KiB buffer. */
public final class BufferedStreamSource implements StreamSource {
    private final InputChannel in;
    private final byte[] buffer = new byte[8192];
    private int start;
    private int end;

    public BufferedStreamSource(InputChannel in) {
        this.in = in;
    }

    @Override
    public int read(byte[] target, int offset, int count) throws IOException {
        if (start == end) {
            int n = in.read(buffer, 0, buffer.length);
            if (n <= 0) {
                return -1;
            }
            start = 0;
            end = n;
        }
        int n = Math.min(count, end - start);
        System.arraycopy(buffer, start, target, offset, n);
        start += n;
        return n;
    }
}
