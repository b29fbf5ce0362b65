package androidx.activity;

/** Holds the runnable of a "report fully drawn" request until androidx.activity.d (kind 1) runs it once. */
public final class m_2 {
    public Runnable b;

    public m_2(Runnable report) {
        this.b = report;
    }
}
