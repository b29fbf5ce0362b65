package e4;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An immutable byte string (okio ByteString as SettingsManager's public-suffix copy uses it).
 */
public final class g_2 {
    public final byte[] data;

    public g_2(byte[] data) {
        this.data = data;
    }

    /** size */
    public int a() {
        return data.length;
    }

    /** byte at index */
    public byte d(int index) {
        return data[index];
    }

    /** substring [begin, end) */
    public g_2 h(int begin, int end) {
        return new g_2(Arrays.copyOfRange(data, begin, end));
    }

    /** decoded text */
    public String g(Charset charset) {
        return new String(data, charset);
    }
}
