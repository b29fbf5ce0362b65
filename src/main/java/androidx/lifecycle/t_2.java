package androidx.lifecycle;

/** A LifecycleRegistry that d(event) moves on by one event. */
public class t_2 extends LifecycleRegistry {
    public t_2(LifecycleOwner owner) {
        super(owner);
    }

    public void d(l_2 event) {
        handleLifecycleEvent(event.event());
    }
}
