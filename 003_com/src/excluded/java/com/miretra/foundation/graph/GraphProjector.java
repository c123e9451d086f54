package com.miretra.foundation.graph;

import com.miretra.common.model.ModelElement;

/**
 * An object that knows how to compress a graph according to some <i>projection
 * </i>. A projection is a mapping function that assigns zero or one
 * compressed node to every node in the original graph.
 * <p>
 * Any class which extends <code>GraphProjector</code> must provide the mapping
 * by implementing <code>keyOf</code>. This is then used to implement <code>
 * copyMapped</code>.
 */

public abstract class GraphProjector implements GraphTransform {

	/**
	 * Returns the key of the node to which the supplied one should be
	 * attributed. All edges involving this old node will then be attributed to
	 * the corresponding new node if any.
	 * 
	 * @param element the element at a node in the source graph.
	 * @return the key of the corresponding compressed node, or <code>null</code>
	 *         if the supplied node should not be attached to any new node.
	 */
	protected abstract ModelElement keyOf(ModelElement element);

	/**
	 * Compresses a graph using the mapping encapsulated by this class.
	 * <p>
	 * The compression algorithm involves the following steps:
	 * <ul>
	 * <li>create an empty graph
	 * <li>for every node in the source graph, call <code>keyOf</code> with
	 * the node's <i>element</i> and look up the node for the returned key in
	 * the compressed graph; nodes whose key is <code>null</code> are dropped
	 * <li>for every link in the source graph from node <i>A</i> to node
	 * <i>B</i>, where both map to different compressed nodes, add the link's
	 * weight to the link between those compressed nodes
	 * </ul>
	 * <p>
	 * The source graph is not modified by calling this method.
	 * 
	 * @param source the graph to be compressed
	 * @return a newly constructed compressed graph
	 */
	public final Graph copyMapped(Graph source) {

		Graph rv = new Graph();

		for (NodeIterator i = source.nodeIterator(); i.hasNext();) {
			Node oldNode = i.next();

			// Nodes whose key is null are skipped along with all their outgoing edges.
			Node mappedNode = mappedNode(rv, oldNode);
			if (mappedNode == null) {
				continue;
			}

			/* copy any edges that were out of our mapped node */
			for (EdgeIterator edges = oldNode.edgeIterator(Edge.START); edges.hasNext();) {
				Edge edge = edges.next();
				Node endpoint = mappedNode(rv, edge.to);
				// Edges to dropped nodes, or between two nodes mapped to the same compressed node,
				// are discarded, so no self loops are created.
				if (endpoint == null || mappedNode == endpoint) {
					continue;
				}

				Edge newEdge = mappedNode.getEdgeTo(endpoint);
				if (newEdge == null) {
					newEdge = mappedNode.connect(endpoint);
				}
				// Weights add up, so several source edges mapping to one pair sum; flags are not
				// carried over.
				newEdge.addWeight(edge.getWeight());
			}
		}

		return rv;
	}

	private Node mappedNode(Graph target, Node orig) {
		ModelElement key = keyOf(orig.element);
		// nodeFor is called for every mapped node, so nodes without edges still appear in the
		// result.
		return key == null ? null : target.nodeFor(key);
	}

}
