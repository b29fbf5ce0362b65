package androidx.activity;

/**
 * Reports that an activity is fully drawn once nothing holds the report back: `reporters` counts
 * the holders, and b(p) (posted by androidx.activity.d kind 2) runs `report` at most once.
 */
public final class p_2 {
    public final Runnable report;
    public int reporters;
    public boolean reported;

    public p_2(Runnable report) {
        this.report = report;
    }

    public static void b(p_2 reporter) {
        synchronized (reporter) {
            if (reporter.reporters != 0 || reporter.reported) {
                return;
            }
            reporter.reported = true;
        }
        reporter.report.run();
    }
}
