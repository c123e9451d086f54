package com.miretra.foundation.filter;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;

/**
 * A {@link Relationship} whose endpoints are <i>sets</i> of nodes.
 */

public class ClusterRelationship extends Relationship {

	private final HierarchyNode[] sources;
	private final HierarchyNode[] targets;

	/** Equivalent to {@link #ClusterRelationship(HierarchyNode[], HierarchyNode[], boolean, boolean)}
	 * constructed with true as the detailMode parameter and false as the allowDuplicates parameter. */
	public ClusterRelationship(HierarchyNode[] sources, HierarchyNode[] targets) {
		// Detail mode is on and edges the tree already holds are skipped.
		this(sources, targets, true, false);
	}

	public ClusterRelationship(HierarchyNode[] sources, HierarchyNode[] targets, boolean detailMode, boolean allowDuplicates) {

		super(detailMode);

		// Both sides need at least one non-null node, otherwise IllegalArgumentException.
		if (sources == null || targets == null ||
				sources.length == 0 || targets.length == 0)
			throw new IllegalArgumentException();

		for (int i = 0; i < sources.length; i++) {
			if (sources[i] == null)
				throw new IllegalArgumentException();
		}

		for (int i = 0; i < targets.length; i++) {
			if (targets[i] == null)
				throw new IllegalArgumentException();
		}

		// The arrays are kept, not copied, so later changes by the caller show through getNodes.
		this.sources = sources;
		this.targets = targets;

		// find relationships (and populate the side vectors)
		for (int i = 0; i < sources.length; i++) {
			// Each source subtree is scanned along side 0 edges; a target array entry only
			// restricts where the far end may lie.
			addEdges(sources[i], sources[i], (byte)0, allowDuplicates);
		}

		freeze();
	}

	public HierarchyNode[] getNodes(byte side) {
		// Any side other than 0 gets the targets.
		return side == 0 ? sources : targets;
	}

	@Override public String describeSide(byte side) {
		return new StringBuffer("<cluster (").append(this.getNodes(side).length).append(")>").toString();
	}

	/**
	 * suppDups set to true keeps edges the tree already holds; false skips them.
	 */
	private void addEdges(HierarchyNode source, HierarchyNode candidate, byte side, boolean suppDups) {

		if (candidate instanceof GraphBackedNode) {

			for (EdgeIterator eit = ((GraphBackedNode) candidate).
					getGraphNode().edges(side); eit.hasNext();) {

				Edge edge = eit.next();

				// skip edges the source's tree already holds, unless duplicates are allowed
				if (source.getTree().lookupEdge(edge) != null && !suppDups)
					continue;

				// get the opposite node associated with the edge
				Node opposite = edge.getOpposite(side);

				// see if the GraphBackedNode is present
				HierarchyNode targetNode = candidate.getTree().lookupNode(opposite, false);

				// got the candidate oppose node: check that it doesn't belong
				// to the source hierarchy
				if (targetNode != null && !targetNode.isSelfOrDescendantOf(source)) {

					// still not sure whether it belongs to one of the targets
					for (int i = 0; i < targets.length; i++) {

						// The first matching target is enough, so an edge is added at most once
						// even if targets overlap.
						if (targetNode.isSelfOrDescendantOf(targets[i])) {
							// target is up for grabs - add the edge
							super.addEdge(edge, candidate, targetNode, side);
							break;
						}
					}

				}
			}

		} // end check 'Is GraphBackedNode?'

		// Children are recursed regardless of the node's type, so nodes without a graph node still
		// pass their descendants through.
		for (NodeIterator nit = candidate.childIterator(); nit.hasNext();)
			addEdges(source, nit.next(), side, suppDups);

	}

}
