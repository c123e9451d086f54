package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;

/**
 * Tidier-specific edge that can be flagged, etc., in addition to being a link.
 * 
 */

public class TidyEdge extends Edge implements Partitionable {

	private final BitState details = new BitState();

	/**
	 * The flag is false until the package-private setter changes it.
	 */
	private boolean flagged;

	public TidyEdge(Node from, Node to) {
		super(from, to);
	}

	@Override
	public BitState getInfo() {
		return details;
	}

	public boolean isFlagged() {
		return flagged;
	}

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * Get the hierarchical level of the edge.
	 */
	public int getLevel() {
		return EdgeFlags.classifyLower(this);
	}

	public PartitionNode getEndpoint(byte dir) {
		// The endpoint must be a PartitionNode; any other node type fails the cast.
		return (PartitionNode) super.getNodeAt(dir);
	}
}
