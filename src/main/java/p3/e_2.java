package p3;

/**
 * Shared empty byte array (okhttp Util.EMPTY_BYTE_ARRAY).
 */
public final class e_2 {
    public static final byte[] a = new byte[0];
}
