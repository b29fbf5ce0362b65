package androidx.lifecycle;

/** The lifecycle events androidx.activity.d (kind 6) and f_2 dispatch, as Lifecycle.Event names them. */
public enum l_2 {
    ON_PAUSE,
    ON_STOP;

    public Lifecycle.Event event() {
        return Lifecycle.Event.valueOf(name());
    }
}
