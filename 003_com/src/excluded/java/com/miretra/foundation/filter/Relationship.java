package com.miretra.foundation.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a complex {@link HierarchyNode} relationship.
 */

public abstract class Relationship {

    /**
     * Each Relationship has two sides, identified as 0 and 1.
     */

    public abstract HierarchyNode[] getNodes(byte side);

    /**
     * Returns a short text form of the given side, used by toString.
     */
    public abstract String describeSide(byte side);

    /**
     * Returns true if this relationship has no nodes on either side.
     */

    public final boolean isEmpty() {
		// Every node added must be on one side or the other; an empty relationship has neither.
		return this.getNodes((byte) 0).length == 0 &&
				this.getNodes((byte) 1).length == 0;
	}

	/**
	 * Whether this Relationship was constructed in detail mode
	 */

	private final boolean detailed;

	public Relationship(boolean detailed) {
		this.detailed = detailed;
		if (detailed) {
			relations = new ArrayList();
			// Same values as the field initialisers; non-detailed instances keep the initial empty
			// collections, which getSideSet hides.
			sideSets = new Set[]{new HashSet(), new HashSet()};
		}
	}

	public final boolean isDetailed() {
		return this.detailed;
	}

	private int weightTotal = 0;
	private int size = 0;
	private int rollup = 0;

	/**
	 * These are the relations represented by this Relationship.
	 * Only filled in detail mode, where it is made immutable.
	 */

	private List relations = new ArrayList();

	/**
	 * These are the nodes found on each side of the relations.
	 * Only filled in detail mode, where they are made immutable.
	 */

	private Set[] sideSets = {new HashSet(), new HashSet()};

	/**
	 * Returns the number of edges we've added to this relationship.
	 */

	public final int getSize() {
		return size;
	}

	/**
	 * Returns the recorded relations as a list of {@link Relation}s.
	 * The list is empty unless this relationship was built in detail mode.
	 */

	public final List getRelations() {
		return relations;
	}

	/**
	 * The sum of all edge weights in this relationship
	 */

	public final int getWeightTotal() {
		return weightTotal;
	}

	/**
	 * Returns the rollup value accumulated over the added edges.
	 */

	public final int getRollup() {
		return rollup;
	}

	/**
	 * Returns the graph edges of the recorded relations.
	 */

	public final List getGraphEdges() {

		// relations is never null as built here, so this returns an empty list rather than null
		// when not detailed.
		if (relations == null)
			return null;
		
		List edges = new ArrayList(relations.size());
		
		for (Iterator eit = relations.iterator(); eit.hasNext();)
			edges.add(((Relation) eit.next()).getGraphEdge());

		return edges;

	}

	/**
	 * Returns the set of nodes on the specified side, or null
	 * if this relationship is not detailed.
	 */

	public final Set getSideSet(byte side) {
		return detailed ? sideSets[side] : null;
	}

	/**
	 * Returns the graph edge between the two sides if each side is a
	 * single {@link GraphBackedNode}, otherwise null.
	 */

	public final com.miretra.foundation.graph.Edge getEdgeBetween() {

		// check that both sides are single, wrappable nodes
		GraphBackedNode left = getEntity((byte) 0);
		if (left != null) {
			GraphBackedNode right = getEntity((byte) 1);
			if (right != null) {
				// got a single result ...
				return left.getGraphNode().edgeTo(right.getGraphNode());
			}
		}

		return null;
	}

	/**
	 * If the two sides map to exactly two entities which have
	 * an edge between them, this method returns
	 * the kind of that edge; otherwise it returns 4.
	 */

	public final int getKind() {
		com.miretra.foundation.graph.Edge core = getEdgeBetween();
		// 4 means no single edge between the two sides.
		return core == null ? 4 :
                              getGraph().model.getEdgeKinds().kindOf(core);
	}

	/**
	 * If the two sides map to exactly two entities which have
	 * an edge between them, this method returns
	 * the flags of that edge; otherwise it returns zero.
	 */

	public final int getLength() {
		com.miretra.foundation.graph.Edge edge = getEdgeBetween();
		return edge == null ? 0 : edge.getFlags();
	}

	/**
	 * Returns a {@link GraphBackedNode} with the specified side
	 * or null if the specified side array is multiple/empty.
	 */

	private GraphBackedNode getEntity(byte side) {
		HierarchyNode[] nodes = getNodes(side);
		// Only a side with exactly one node that is a GraphBackedNode counts.
		return nodes.length != 1 || !(nodes[0] instanceof GraphBackedNode) ?
						// null if not singleton
						null :
						// or the entity at the top of the list
						(GraphBackedNode) nodes[0];
	}

	/**
	 * Returns the {@link Graph} from which this relationship came, or
	 * null if both sides are empty.
	 */

	public final Graph getGraph() {
		// Side 0 is tried first; the tree of its first node is returned.
		for (byte s = 0; s < 2; s++) {
			HierarchyNode[] nodes = getNodes(s);
			if (nodes.length > 0)
				return nodes[0].getTree();
		}
		return null;
	}

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(describeSide((byte) 0));
        sb.append(" --");
        sb.append(getSize());
        sb.append("--> ");
        sb.append(describeSide((byte) 1));
        return sb.toString();
    }

	// ---------------------------
	// Methods for building relationships (for loaders only)
	// ---------------------------

	protected final void addRelation(Relation edge) {
		// detail is taken care of as specified by caller
		recordEdge(edge, detailed);
	}

	/**
	 * Rolls up parameters for the supplied {@link Relation}.
	 * @param edge {@link Relation} to add
	 * @param detail whether to store the edge in this relationship
	 */

	private final void recordEdge(Relation edge, boolean detail) {
		// increment simple relationship indicators
		size++;
		// Weights add up in an int and could overflow for very large totals.
		weightTotal += edge.getGraphEdge().getWeight();

		// rolled-up-ness is decided by both entities matching exactly
		boolean lookLikeRollup = edge.getNode((byte) 0) == getEntity((byte) 0) &&
								edge.getNode((byte) 1) == getEntity((byte) 1);
		// The rollup folds in each edge one at a time, so it depends on the order edges are added.
		rollup = RollupCalculator.combine(edge.getGraphEdge(), rollup, lookLikeRollup);

		if (detail) {
			// and finally, add the relation
			relations.add(edge);

			// update left and right sets
			for (byte s = 0; s < 2; s++)
				sideSets[s].add(edge.getNode(s));
		}
	}

	/**
	 * Shortcut method that builds a {@link Relation} from the elements supplied
	 * and adds it with {@link #addRelation(Relation)}.
	 */

	protected final void addEdge(com.miretra.foundation.graph.Edge edge, HierarchyNode left, HierarchyNode right, byte side) {

		// build an edge directed left to right (x to y)
		HierarchyNode x = side == 0 ? left : right;
		// Relations always run from side 0 to side 1, whatever direction the scan went.
		HierarchyNode y = side == 0 ? right : left;

		this.addRelation(new Relation(x, y, edge));
	}

	/**
	 * Closes the building of a Relationship by performing various
	 * finishing touches so that it can safely be returned to clients
	 */

	protected final void freeze() {
		// since we only load vectors in detail mode:
		if (detailed) {
			// resize and fix the vector
			((ArrayList) relations).trimToSize();
			// After this, relations and side sets must not be changed; later addEdge calls in
			// detail mode throw.
			relations = Collections.unmodifiableList(relations);

			// fix sides
			sideSets[0] = Collections.unmodifiableSet(sideSets[0]);
			sideSets[1] = Collections.unmodifiableSet(sideSets[1]);
		}
	}

	/**
	 * Forces recalculation of the counters and derived rollup classifications.
	 * NOTE: this operation is only supported in detail mode.
	 */

	public final void recalcRollups() {

		// Only detailed relationships keep their edges, so the counts cannot be rebuilt otherwise.
		if (!detailed)
			throw new UnsupportedOperationException("Relationship::recalcRollups is only available detail is true!");

		// The counters are reset and then recounted from the stored edges, and the edge list is
		// not added again.
		weightTotal = 0;
		size = 0;
		rollup = 0;

		// iterate over edges, recalculating the ugly bits
		for (Iterator eit = relations.iterator(); eit.hasNext();) {
			Relation edge = (Relation) eit.next();
			// recalculate counters and rollup, but don't build edge set
			recordEdge(edge, false);
		}
	}

    public final String getLabel(byte side) {
        // side must be 0 or 1; labels start as null.
        return sideLabels[side];
    }

    public final void setLabel(byte side, String label) {
        sideLabels[side] = label;
    }

    /**
     * These are labels which (could) be associated with each side.
     */

    private String[] sideLabels = {null, null};

}
