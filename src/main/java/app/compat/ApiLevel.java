package app.compat;

import android.os.Build;

/** The device's API level, read once. */
public final class ApiLevel {
    public static final int value = Build.VERSION.SDK_INT;
}
