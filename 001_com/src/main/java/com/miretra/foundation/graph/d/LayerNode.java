package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.CopyNode;

/**
 * A node in a LayeredGraph
 *
 */
public class LayerNode extends CopyNode implements Comparable {

    final LayeredGraph owner;
	Layer layer = null;
	int position = -1;

	LayerNode(LayeredGraph owner, Node original) {
		super(owner, original);
		this.owner = owner;
	}

	/**
	 * Ready when every incoming edge starts at a placed node; a node with no incoming edges is
	 * always ready.
	 */
	final boolean isReady() {
		// iterate connecting edges
		for (EdgeCursor ei = iterateEdges(1); ei.hasNext(); ) {
			LayerNode ln = (LayerNode) ei.next().from;
			// if any edge from a node is non-layered return false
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
		// Orders by the original's label, case-sensitive; any other type ranks this node first.
		if (o instanceof LayerNode)
			return getOriginal().getLabel().compareTo(((LayerNode) o).getOriginal().getLabel());
		else
			return -1;
	}

}
