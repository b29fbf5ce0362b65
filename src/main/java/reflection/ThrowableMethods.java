package reflection;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed looked up by reflection, null where the runtime has none.
 */
public final class ThrowableMethods {
    public static final Method addSuppressed = find();

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
