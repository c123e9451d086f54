package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A graph edge that gathers child edges; finish() merges them into this edge.
 */
public class ChainedEdge extends Edge {
    protected final List<Edge> children = new ArrayList<Edge>();
    private com.miretra.foundation.graph.Edge primary;

    public ChainedEdge(Node a, Node b) {
        super(a, b);
    }

    // adds a child edge, remembering it as primary if requested
    protected void addChild(com.miretra.foundation.graph.Edge e, boolean primary) {
        children.add(e);
        if (primary)
            this.primary = e;
    }

    /**
     * Every edge in g must be a ChainedEdge, otherwise the cast throws.
     */
    public static void finishAll(Graph g) {
        for (EdgeCursor j = g.edgeIterator(); j.hasNext();)
            ((ChainedEdge) j.next()).finish();
    }

    /**
     * Called when gathering of children is complete.
     */
    public void finish() {
        // Flags are cleared first so only the merged children set them.
        setFlags(0);

        for (com.miretra.foundation.graph.Edge edge : children)
            EdgeFlags.applyFlags(edge, this, edge == primary);

    }

    public List<Edge> getChildren() {
        return Collections.unmodifiableList(children);
    }

}
