package spring;

/**
 * A damped spring pulling a value towards finalPosition. update() advances a value and its
 * velocity (units per second) by a time step, with the exact solution of the damped oscillator.
 * The motion counts as at rest within valueThreshold of the target and below velocityThreshold.
 */
public final class Spring {
    public double finalPosition;
    public final double stiffness;
    public final double dampingRatio;
    public final double valueThreshold;
    /** The value threshold covered in one 60 Hz frame, per second. */
    public final double velocityThreshold;
    private final MotionState state = new MotionState();

    public Spring(double finalPosition, double stiffness, double dampingRatio, double valueThreshold) {
        this.finalPosition = finalPosition;
        this.stiffness = stiffness;
        this.dampingRatio = dampingRatio;
        this.valueThreshold = valueThreshold;
        this.velocityThreshold = valueThreshold * 60.0;
    }

    public MotionState update(double value, double velocity, long deltaMillis) {
        double t = deltaMillis / 1000.0;
        double x = value - finalPosition;
        double w0 = Math.sqrt(stiffness);
        double zeta = dampingRatio;
        double position;
        double speed;
        if (zeta > 1.0) {
            double root = Math.sqrt(zeta * zeta - 1.0);
            double r1 = -w0 * (zeta - root);
            double r2 = -w0 * (zeta + root);
            double c2 = (r1 * x - velocity) / (r1 - r2);
            double c1 = x - c2;
            position = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            speed = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        } else if (zeta == 1.0) {
            double c1 = x;
            double c2 = velocity + w0 * x;
            double decay = Math.exp(-w0 * t);
            position = (c1 + c2 * t) * decay;
            speed = (c2 - w0 * (c1 + c2 * t)) * decay;
        } else {
            double wd = w0 * Math.sqrt(1.0 - zeta * zeta);
            double cosC = x;
            double sinC = (zeta * w0 * x + velocity) / wd;
            double decay = Math.exp(-zeta * w0 * t);
            position = decay * (cosC * Math.cos(wd * t) + sinC * Math.sin(wd * t));
            speed = -zeta * w0 * position + decay * (-wd * cosC * Math.sin(wd * t) + wd * sinC * Math.cos(wd * t));
        }
        state.value = (float) (position + finalPosition);
        state.velocity = (float) speed;
        return state;
    }
}
