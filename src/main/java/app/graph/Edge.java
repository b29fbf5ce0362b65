package app.graph;

/**
 * A transition of TextSupport's state graph: it fires (state 1) on its trigger, compared by
 * identity, or by itself when it has neither trigger nor guard.
 */
public class Edge {
    public final Node from;
    public final Node to;
    public final Object trigger;
    public Object guard;
    public int state;

    public Edge(Node from, Node to, Object trigger) {
        this.from = from;
        this.to = to;
        this.trigger = trigger;
    }
}
