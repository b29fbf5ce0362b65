package q2;

/**
 * Array copy (kotlin copyInto with default arguments: mask bits 2/4 leave destination offset and
 * start at 0, bit 8 copies to the end of the source).
 */
public final class h_2 {
    public static void F0(Object[] source, Object[] destination, int destinationOffset, int start, int mask) {
        int offset = (mask & 2) != 0 ? 0 : destinationOffset;
        int from = (mask & 4) != 0 ? 0 : start;
        System.arraycopy(source, from, destination, offset, source.length - from);
    }
}
