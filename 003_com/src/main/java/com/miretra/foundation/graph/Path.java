package com.miretra.foundation.graph;

import java.util.Collection;

/**
 * An ordered sequence of links in which each link ends at the node where the
 * following one starts.
 */

public class Path {

	private final Edge[] edges;

	/**
	 * Creates a new path. The collection supplied must contain edges arranged
	 * so that the end of any link is the start of the following one.
	 * 
	 * @param links a non-null collection of at least two Link objects
	 * @exception IllegalArgumentException thrown if <code>links</code> is
	 *                null or too small, or if any of its pairs of links don't
	 *                satisfy the "next" condition described above
	 */
	public Path(Collection links) {

		// Requires at least two edges, despite the message wording.
		if (links == null || links.size() <= 1) { throw new IllegalArgumentException("FGPath must contain at least one edge!"); }

		edges = new Edge[links.size()];
		// Copies the collection into a fixed array, so later changes to links do not alter the
		// path.
		links.toArray(edges);

		/* sanity check it - make sure each is linked to the next! */
		for (int i = 0; i < edges.length - 1; i++) {
			Edge link = edges[i];
			Edge next = edges[i + 1];

			Node end = link.to;
			Node start = next.from;

			// Links are compared by identity, so endpoints must be the same Node objects.
			if (end != start) { throw new IllegalArgumentException("Not a path!"); }
		}

	}

	/**
	 * Computes a hashCode for this path. The hashcode is the sum of the
	 * hashcode of every edge in this path.
	 */
	public int hashCode() {

		int hashCode = 0;
		for (int i = 0; i < edgeCount(); i++) {
			// A sum ignores order, so paths with the same edges in another order share a hash
			// code; equals still tells them apart.
			hashCode += edgeAt(i).hashCode();
		}

		return hashCode;

	}

	/**
	 * This version tests for strict, object level equality.
	 * 
	 * @param object object to test for equality
	 * @return <code>false</code> unless <code>object</code> is another Path
	 *         containing the same edge objects in the same order as this path
	 */
	public boolean equals(Object object) {

		if (object == null || !(object instanceof Path)) { return false; }

		Path other = (Path) object;
		if (edgeCount() != other.edgeCount()) { return false; }

		for (int i = 0; i < edgeCount(); i++) {
			// Identity comparison, matching the strict equality described above.
			if (edgeAt(i) != other.edgeAt(i)) { return false; }
		}

		return true;

	}

	public int edgeCount() {
		return edges.length;
	}

	public Edge edgeAt(int i) {
		return edges[i];
	}

	/**
	 * Returns the sum of the weights of every edge in this path.
	 */
	public int totalWeight() {

		int weight = 0;

		for (int i = 0; i < edgeCount(); i++) {
			Edge edge = edgeAt(i);
			// int sum, so very large weights can wrap around.
			weight += edge.getWeight();
		}

		return weight;

	}

	/**
	 * Returns a string representation of this path.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < edges.length; i++) {
			if (i == 0) {
				// Only the first edge's start is printed; later starts equal the previous end.
				buffer.append(edges[i].from);
			}
			buffer.append("-->");
			buffer.append(edges[i].to);
		}
		return buffer.toString();

	}

}
