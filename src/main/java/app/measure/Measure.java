package app.measure;

/**
 * What TextSupport.measure asks of a Measurer (behaviours, current sizes, strategy) and what it
 * answers (measured size, baseline, whether another solver pass is needed).
 */
public class Measure {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measureStrategy;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean measuredNeedsSolverPass;
}
