package app.graph;

import java.util.ArrayList;

/**
 * One state of TextSupport's state graph (kind 14): its edges in and out, how many of its outgoing
 * edges have fired, and the action run once the state is reached.
 */
public class Node {
    public ArrayList incoming;
    public ArrayList outgoing;
    /** Every incoming edge must fire before the state is reached (otherwise one is enough). */
    public boolean requireAll;
    /** One trigger may fire all matching outgoing edges (otherwise at most one). */
    public boolean fireAll;
    public int firedCount;
    /** 1 once the state is reached. */
    public int state;
    public final Runnable action;

    public Node(Runnable action, boolean requireAll, boolean fireAll) {
        this.action = action;
        this.requireAll = requireAll;
        this.fireAll = fireAll;
    }

    public void addIncoming(Edge edge) {
        if (incoming == null) {
            incoming = new ArrayList();
        }
        incoming.add(edge);
    }

    public void addOutgoing(Edge edge) {
        if (outgoing == null) {
            outgoing = new ArrayList();
        }
        outgoing.add(edge);
    }

    public void onActivated() {
        if (action != null) {
            action.run();
        }
    }
}
