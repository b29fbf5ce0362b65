package typeface;

/** The name androidx.activity.d (kind 3) reaches the typeface builder by. */
public final class TypefaceHelper {
    public static final TypefaceBuilder impl = TypefaceBuilder.impl;
}
