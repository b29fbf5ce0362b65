package text;

/**
 * Starts a message with two parts.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder build(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
