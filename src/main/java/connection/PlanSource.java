package connection;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;

import okhttp3.Call;

/**
 * The plans for connecting one call, tried in order; a plan's follow-up step is put in front.
 */
public final class PlanSource {
    public final Call call;
    public final ArrayDeque<PlanStep> deferredPlans = new ArrayDeque<>();

    public PlanSource(Call call, List<PlanStep> plans) {
        this.call = call;
        deferredPlans.addAll(plans);
    }

    public PlanStep nextPlan() throws IOException {
        if (deferredPlans.isEmpty()) {
            throw new IOException("exhausted all routes");
        }
        return deferredPlans.removeFirst();
    }

    /** Whether another plan is left after the failed connection. */
    public boolean hasMorePlans(PooledConnection failed) {
        return !deferredPlans.isEmpty();
    }
}
