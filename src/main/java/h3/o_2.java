package h3;

/**
 * String prefix test (kotlin startsWith).
 */
public final class o_2 {
    public static boolean W(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
