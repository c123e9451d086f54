package com.miretra.foundation.graph.b;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 *  An edge connecting two nodes that delegates to an original edge.
 * It adopts the flags and weight of the original on construction.
 *
 */
public class DelegateEdge extends Edge {

    protected final Edge original;

    /**
     *  Constructs the new span edge from <tt>v1</tt> to <tt>v2</tt>.
     *  Adopts the flags and weight of <tt>original</tt>.
     */
	public DelegateEdge(Node v1, Node v2, Edge original) {
		// Flags and weight are copied once here, so later changes to the original are not
		// reflected.
		super(v1, v2);
		this.original = original;
        setFlags(original.getFlags());
        setWeight(original.getWeight());
	}

    /**
     *  Access to the delegate edge.
     */
	public final Edge getOriginal() {
		return original;
	}

}
