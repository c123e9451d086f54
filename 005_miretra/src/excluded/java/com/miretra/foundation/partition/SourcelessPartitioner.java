package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * Variant of the utils partitioner that only grows its cluster into nodes
 * without edges in the direction followed when growing (direction 1).
 */
public class SourcelessPartitioner extends UtilsPartitioner {


	/**
	 * A node is a candidate if it has no edges in direction 1
	 */
	protected boolean acceptsNode(Node compositeNode, Set elements, int minSize) {
		// Ignores the core and the weight; only a node's degree in direction 1 decides.
		return compositeNode.degree(1, false) == 0;
	}

}
