package com.miretra.foundation.filter;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;

/**
 * A {@link Relationship} whose endpoints are individual nodes.
 */

public class PairRelationship extends Relationship {

	/**
	 * The two endpoints of the relationship.
     *
     * Either of them can be null, meaning any node on that side.
	 */

	private final HierarchyNode[] endpoints;
	private int cursor = 0;

	public PairRelationship(HierarchyNode[] endpoints, boolean detailMode) {
		// The array needs at least two entries; only the first two are used.
		this(endpoints[0], endpoints[1], detailMode);
	}

	public PairRelationship(HierarchyNode source, HierarchyNode target, boolean detailMode) {
		this(source, target, detailMode, false);
	}

	/**
	 * @param source The "source" node.
     *
     * Edges from this node will be
     * shown in the resulting PairRelationship. If null,
     * all relationships to the target will be included.
	 * @param target The "target" node.
     *
     * Edges to this node will be
     * shown in the resulting PairRelationship. If null,
     * all relationships from the source will be included.
	 * @param detailMode whether the individual edges are recorded.
	 */

	public PairRelationship(HierarchyNode source, HierarchyNode target, boolean detailMode, boolean suppressDups) {

		super(detailMode);

        // A null entry means any node on that side.
        this.endpoints = new HierarchyNode[] { source, target };

		// unless an endpoint is missing, scan from one endpoint towards the other
        if (!this.hasMissingEndpoint()) {

            // choose the non-null endpoint
            byte dir = endpoints[0] == null ? (byte) 1 : endpoints[1] == null ? (byte) 0 : (byte) 0;

            // now launch directed scan
            this.addEdges(endpoints[dir], endpoints[dir], dir,
    				endpoints[Edge.opposite(dir)], suppressDups);
        }

		// Freezing follows the scan so the detailed lists become unmodifiable.
		freeze();
	}

    /**
     * optionalNode, if not null, restricts the far end of each edge to its subtree.
     */
    private void addEdges(HierarchyNode source, HierarchyNode candidate, byte side, HierarchyNode optionalNode, boolean suppressDups) {

		if (candidate instanceof GraphBackedNode) {

			for (EdgeIterator eit = ((GraphBackedNode) candidate).
					getGraphNode().edges(side); eit.hasNext();) {

				Edge edge = eit.next();

				// skip edges the source's tree already holds, unless suppressDups is set
				if (source.getTree().lookupEdge(edge) != null && !suppressDups)
					continue;

				// get the neighbour
				Node neighbour = edge.getOpposite(side);

				// find the tree node for the neighbour
				HierarchyNode other = candidate.getTree().findNode(neighbour);

				// keep it only if it lies outside the source hierarchy and,
				// when an optional node is given, inside that node
				if (other != null && !other.isSelfOrDescendantOf(source) &&
						(optionalNode == null || other.isSelfOrDescendantOf(optionalNode))) {

                    // add edge
                    super.addEdge(edge, candidate, other, side);
                }
			}
		}

		// recurse
		for (NodeIterator ni = candidate.childIterator(); ni.hasNext();)
			addEdges(source, ni.next(), side, optionalNode, suppressDups);

	}

	/**
	 * side must be 0 or 1, otherwise ArrayIndexOutOfBoundsException.
	 */
	public final HierarchyNode getEndpoint(byte side) {
		return endpoints[side];
	}
	
	public final HierarchyNode[] getNodes(byte side) {
		// A null endpoint gives an empty array, so both sides being null makes isEmpty true.
		return endpoints[side] == null ? new HierarchyNode[0] :
                            			new HierarchyNode[] {endpoints[side]};
	}

	public final String describeSide(byte side) {
		return getEndpoint(side) == null ? "<any>" : getEndpoint(side).getPathString(false);
	}


    /**
	 * Returns true if both endpoints are the same, or if either
     * endpoint is the top of the view.
	 */

	public final boolean hasMissingEndpoint() {
		// Equal endpoints, including both null, count as missing; in that case no edges are
		// scanned.
		return endpoints[0] == endpoints[1] ||
                endpoints[0] != null && endpoints[0].isTopOfView() ||
                endpoints[1] != null && endpoints[1].isTopOfView();
	}

}
