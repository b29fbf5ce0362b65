package b3;

/**
 * Null check of a non-null parameter (kotlin Intrinsics.checkNotNullParameter).
 */
public final class d {
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
