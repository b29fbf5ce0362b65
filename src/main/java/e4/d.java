package e4;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer (okio Buffer as SettingsManager.encodeProtocols uses it); b is its size.
 */
public final class d {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long b;

    /** writeByte */
    public d y(int value) {
        bytes.write(value);
        b++;
        return this;
    }

    /** writeUtf8 */
    public d E(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        bytes.write(utf8, 0, utf8.length);
        b += utf8.length;
        return this;
    }

    /** readByteArray(count): removes and returns the first count bytes */
    public byte[] p(long count) throws EOFException {
        if (count > b) {
            throw new EOFException();
        }
        byte[] all = bytes.toByteArray();
        bytes.reset();
        bytes.write(all, (int) count, all.length - (int) count);
        b -= count;
        return Arrays.copyOf(all, (int) count);
    }
}
