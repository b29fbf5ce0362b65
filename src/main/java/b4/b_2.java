package b4;

import e4.g_2;

/**
 * The public-suffix wildcard label "*" (okhttp PublicSuffixDatabase).
 */
public final class b_2 {
    public static final g_2 b = new g_2(new byte[] { '*' });
}
