package com.miretra.foundation.graph;

/**
 * A directed edge between two distinct nodes of the same graph, carrying a
 * set of flags and a weight.
 */

public class Edge implements HasGraph {

	/**
	 * START and END double as indexes into two-element side loops, so they must stay 0 and 1.
	 */
	public static final byte START = 0;
	public static final byte END = 1;

	/**
	 * @return <code>START</code> if <code>side</code> is <code>END</code>,
	 *         and vice versa
	 */
	public static final byte opposite(byte side) {
		return side == START ? END : START;
	}

	public final Node from, to;

	private int flags = 0, weight = 0;

	/**
	 * Rejects null endpoints, self loops and endpoints in different graphs, so every edge joins
	 * two distinct nodes of one graph.
	 */
	public Edge(Node from, Node to) {
		if (from == null || to == null) {
			throw new IllegalArgumentException("At least one node is null");
		}
		if (from == to) {
			throw new IllegalArgumentException("Self loop");
		}
		if (from.graph != to.graph) {
			throw new IllegalArgumentException("Nodes in different graphs!");
		}

		this.from = from;
		this.to = to;
	}

	public final Graph getGraph() {
		return from.getGraph();
	}

	/**
	 * Returns the requested endpoint of this edge.
	 * 
	 * @param side one of <code>Edge.START</code> or <code>Edge.END</code>
	 */
	public Node endpoint(byte side) {
		// Any value other than START is treated as END.
		return side == START ? from : to;
	}

	/**
	 * Returns the node at the opposite end to the specified one (for example,
	 * if <code>side</code> is <code>Edge.START</code>, returns the end node).
	 * 
	 * @param side one of <code>Edge.START</code> or <code>Edge.END</code>
	 */
	public Node otherEndpoint(byte side) {
		// Any value other than START returns from.
		return side == START ? to : from;
	}

	public boolean hasFlag(int flag) {
		// True only when every bit of flag is set; a flag of zero always tests true.
		return (flags & flag) == flag;
	}

	public int getFlags() {
		return flags;
	}

	public int getWeight() {
		return weight;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void incrementWeight() {
		weight++;
	}

	public void addWeight(int extra) {
		weight += extra;
	}

	public void addFlag(int flag) {
		setFlag(flag, true);
	}

	public void setFlag(int flag, boolean value) {
		if (value) {
			flags |= flag;
		} else {
			// Clears exactly the bits of flag and leaves the others as they were.
			flags &= (~flag);
		}
	}

	public String toString() {
		return new StringBuffer().append(from).append(" --> ").append(to).toString();
	}

	public void removeFromFrom() {
		from.removeOutgoing(this);
	}

	public void removeFromTo() {
		to.removeIncoming(this);
	}

}
