package app.layout;

import java.util.ArrayList;

/**
 * A Widget holding child widgets, with minimum sizes; layout() keeps it at least that big and its
 * children within it.
 */
public class WidgetContainer extends Widget {
    public final ArrayList children = new ArrayList();
    public final DependencyGraph dependencyGraph = new DependencyGraph();
    public int minWidth;
    public int minHeight;
    public int optimizationLevel;

    /** Whether the children's dependencies must be worked out again before the next layout. */
    public static final class DependencyGraph {
        public boolean needsRebuild;
    }

    public void layout() {
        setWidth(Math.max(getWidth(), minWidth));
        setHeight(Math.max(getHeight(), minHeight));
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.get(i);
            child.setWidth(Math.min(child.getWidth(), getWidth()));
            child.setHeight(Math.min(child.getHeight(), getHeight()));
        }
        dependencyGraph.needsRebuild = false;
    }
}
