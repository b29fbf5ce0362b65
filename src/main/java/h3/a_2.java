package h3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 (kotlin Charsets.UTF_8).
 */
public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
