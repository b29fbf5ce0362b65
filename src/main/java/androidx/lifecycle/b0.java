package androidx.lifecycle;

/**
 * Lifecycle of the whole process, for androidx.activity.d (kind 6): counts of started (`a`) and
 * resumed (`b`) activities, whether ON_PAUSE (`c`) and ON_STOP (`d_2`) were already sent, and the
 * registry `f` they are sent to.
 */
public class b0 implements LifecycleOwner {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d_2 = true;
    public final LifecycleRegistry f = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }
}
