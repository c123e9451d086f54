package com.miretra.foundation.hinode;

/**
 * Hi node edge, a node pair plus its underlying {@link com.miretra.foundation.graph.Edge}.
 */

public class EdgeItem extends Edge {

	/**
	 * The underlying edge
	 */

	private final com.miretra.foundation.graph.Edge edge;

	/**
	 * @param a the first node
	 * @param b the second node
	 * @param edge the actual edge
	 */

	public EdgeItem(HiNode a, HiNode b, com.miretra.foundation.graph.Edge edge) {
		super(a, b);
		// Rejecting null here means getEdge never returns null.
		if (edge == null)
			throw new IllegalArgumentException("Null edge");
		this.edge = edge;
	}

	/**
	 * Create an edge on the given hierarchy
	 */

	public EdgeItem(HierarchyModel hierarchy, com.miretra.foundation.graph.Edge edge) {
		this(hierarchy.getNodeFor(edge.from, true), hierarchy.getNodeFor(edge.to, true), edge);
	}

	/** Access underlying edge */

	public com.miretra.foundation.graph.Edge getEdge() {
		return edge;
	}

	public String toString() {
		return (new StringBuffer()).append(nodes[0]).append("-->").append(nodes[1]).toString();
	}

	/**
	 * Items that share the same underlying edge instance are equal. Otherwise the node-pair
	 * comparison inherited from Edge decides.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof EdgeItem) || edge != ((EdgeItem) obj).edge)
			return super.equals(obj);
		else
			return true;
	}

}
