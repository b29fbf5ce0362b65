package viewcompat;

import java.lang.reflect.Field;

/**
 * The View field the compat helper reads by reflection, looked up once (null where the platform
 * has no such field).
 */
public final class ViewCompatHelper {
    public static final Field reflectedField = lookUp();

    private static Field lookUp() {
        try {
            Field field = android.view.View.class.getDeclaredField("mAccessibilityDelegate");
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }
}
