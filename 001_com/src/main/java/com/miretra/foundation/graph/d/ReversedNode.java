package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.CopyNode;

/**
 * A node in a ReversedLayeredGraph
 * 
 */
public class ReversedNode extends CopyNode implements Comparable {

    final ReversedLayeredGraph owner;

    ReversedLayer layer = null;

    int position = -1;

    ReversedNode(ReversedLayeredGraph owner, Node original) {
        super(owner, original);
        this.owner = owner;
    }

    /**
     * Ready when every outgoing edge leads to a placed node; a node with no outgoing edges is
     * always ready.
     */
    final boolean isReady() {
        // iterate connecting edges
        for (EdgeCursor ei = iterateEdges(0); ei.hasNext();) {
            ReversedNode ln = (ReversedNode) ei.next().to;
            // if any edge to a node is non-layered return false
            if (!ln.isPlaced())
                return false;
        }

        return true;
    }

    final boolean isPlaced() {
        return layer != null;
    }

    // Implements Comparable

    @Override
    public int compareTo(Object o) {
        // Compares labels ignoring case through toLowerCase; any other type ranks this node first.
        if (o instanceof ReversedNode)
            return sortName().compareTo(((ReversedNode) o).sortName());
        else
            return -1;
    }

    // A node without a label (a group of an inferred graph) sorts by its default name.
    private String sortName() {
        String label = getOriginal().getLabel();
        return (label != null ? label : getOriginal().toString()).toLowerCase();
    }

}
