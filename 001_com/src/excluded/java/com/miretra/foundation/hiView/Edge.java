package com.miretra.foundation.hiView;

public class Edge {
	/**
	 * The from and to nodes.
	 */
	protected final HiViewNode ends[] = new HiViewNode[2];

	public Edge(HiViewNode[] ends) {
		this(ends[0], ends[1]);
	}

	public Edge(HiViewNode a, HiViewNode b) {
		// An edge needs two distinct, non-null ends from the same view tree; anything else is
		// rejected.
		if (a == null || b == null)
			throw new IllegalArgumentException("Null node");
		if (a.getView() != b.getView()) {
			throw new IllegalArgumentException("Nodes do not belong to the same view");
		} else if (a == b) {
			throw new IllegalArgumentException("From and to node the same");
		} else {
			ends[0] = a;
			ends[1] = b;
		}
	}

	public final HiViewNode end(byte i) {
		return ends[i];
	}

	@Override
	public String toString() {
		return new StringBuffer().append(ends[0]).append(" / ").append(ends[1]).toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Edge)) {
			return false;
		} else {
			Edge other = (Edge) o;
			// Equality is by node identity and order, so an edge a/b is not equal to b/a.
			return ends[0] == other.ends[0] && ends[1] == other.ends[1];
		}
	}

	/**
	 * We have to override this to comply with the equals rules.
	 */
	@Override
	public int hashCode() {
		// Doubling the first hash makes the order count, which matches equals.
		return ends[0].hashCode() * 2 + ends[1].hashCode();
	}

	/**
	 * Creates an edge joining the residuals of the two nodes joined by this
	 * edge (if they are distinct).
	 */
	public Edge residual() {
		// Returns null when both ends reduce to the same residual, because an edge may not join a
		// node to itself.
		HiViewNode n = ends[0].findCommonAncestor2(ends[1]);
		HiViewNode ra = n.getChildContaining(ends[0]);
		HiViewNode rb = n.getChildContaining(ends[1]);
		return ra == rb ? null : new Edge(ra, rb);
	}
}
