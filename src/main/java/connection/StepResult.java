package connection;

/**
 * Outcome of a plan step: a follow-up step to try first, an error, or neither when it is done.
 */
public final class StepResult {
    public final PlanStep nextStep;
    public final Throwable error;

    public StepResult(PlanStep nextStep, Throwable error) {
        this.nextStep = nextStep;
        this.error = error;
    }
}
