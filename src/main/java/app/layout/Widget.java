package app.layout;

/**
 * A laid-out element as TextSupport.measure reads it: per axis a dimension behaviour (3 = sized by
 * its constraints) and a match default (4 = by ratio), a size, a ratio and a baseline.
 */
public class Widget {
    public final int[] dimensionBehaviors = new int[2];
    public final int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int baselineDistance;
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBaselineDistance(int distance) {
        baselineDistance = distance;
    }
}
