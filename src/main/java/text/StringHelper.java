package text;

/**
 * Starts a message with two parts.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
