package com.miretra.foundation.graph.b;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphOwner;
import com.miretra.foundation.graph.Node;

/**
 *  A node that is a copy of an original from a source graph.
 *
 */
public class CopyNode extends Node implements GraphOwner {

    protected final Node original;
    protected Graph subgraph = null;

    /**
     *  Constructs this new node that is a copy of <tt>source</tt>
     *  in the <tt>owner</tt> graph.
     */
    public CopyNode(Graph owner, Node source) {
        // The copy shares the source node's item rather than copying it.
        super(owner, source.item);
        this.original = source;
    }

    /**
     *  The node that this copy corresponds to.
     */
	public final Node getOriginal() {
		return original;
	}

    /**
     * Returns the copied subgraph, or null when the original node owned none.
     */
    @Override
    public Graph getOwnedGraph() {
        return subgraph;
    }
}
