package com.miretra.foundation.graph;

/**
 * Connects the predecessors of a node directly to its successors.
 */

public class ClosureBuilder {

	/**
	 * Adds a new set of edges that provide <i>closure</i> over a node and then
	 * removes the node. For every edge into the node, and for every edge out, an
	 * edge is added from the <i>from</i> of the incoming to the <i>to</i> of
	 * the outgoing, carrying the combined flags of both.
	 * 
	 * @param node the node whose edges should be closed
	 * @param allowAliens <code>true</code> if edges whose combined flags are
	 *            zero should be added as well
	 */
	public void closeNode(Node node, boolean allowAliens) {
		// Always removes the node once the new edges are added.
		closeNodeWith(node, allowAliens, true);
	}

	/**
	 * Adds a new set of edges that provide <i>closure</i> over a node. For
	 * every edge into the node, and for every edge out, an edge is added from
	 * the <i>from</i> of the incoming to the <i>to</i> of the outgoing,
	 * carrying the combined flags of both. If <code>removeNode</code> is
	 * <code>true</code>, the original node and its links are removed.
	 * 
	 * @param node the node whose edges should be closed
	 * @param allowAliens <code>true</code> if edges whose combined flags are
	 *            zero should be added as well
	 * @param removeNode <code>true</code> if the node should be removed once
	 *            the new edges have been added.
	 */
	public void closeNodeWith(Node node, boolean allowAliens, boolean removeNode) {
		for (EdgeIterator incoming = node.iterateEdges(1); incoming.hasNext();) {
			Edge inc = incoming.next();
			Node from = inc.from;

			// A fresh outgoing iterator per incoming edge gives every in/out pair.
			for (EdgeIterator out = node.iterateEdges(0); out.hasNext();) {
				Edge outgoing = out.next();
				Node to = outgoing.to;

				/* skip self loops */
				if (from == to) {
					continue;
				}

				int flags = combineFlags(from, to, inc.getFlags(), outgoing.getFlags());

				/* if not allowing aliens, drop edges without flags */
				if (allowAliens || flags > 0) {
					// getOrCreateEdge may return an existing edge; addFlag ORs in bits, so flags accumulate
					// rather than replace.
					Edge newEdge = from.getOrCreateEdge(to);
					newEdge.addFlag(flags);
				}
			}
		}

		/* remove node according to passed flag */
		if (removeNode) {
			node.removeAllEdges();
		}
	}

	/**
	 * Override point; by default the result keeps every bit set on either edge.
	 */
	protected int combineFlags(Node from, Node to, int fromFlags, int toFlags) {
		return fromFlags | toFlags;
	}

}
