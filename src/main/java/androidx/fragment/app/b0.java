package androidx.fragment.app;

/**
 * Receives an activity result (ActivityResultCallback under its minified name).
 */
public interface b0 {
    void a(Object result);
}
