package com.miretra.foundation.filter;

import java.util.Iterator;

/**
 * A {@link Relationship} which represents a subset of a larger relationship.
 * Clients may narrow the relationship down to a subset by passing in a pair of left/right
 * {@link HierarchyNode}s.
 */

public class SubsetRelationship extends Relationship {

	/**
	 * The detailed relationship from which this subset is taken.
	 */

	private final Relationship base;

	/**
	 * This array *optionally* holds extra {@link HierarchyNode} endpoints
	 * for the subset relationship, used when causing the subset to be
	 * rooted on specific nodes on either side of the relationship. If
	 * they're not specified, the subset is not filtered this way and is
	 * basically identical to the base relationship.
	 */

	private final HierarchyNode[] subsetEndpoints = new HierarchyNode[2];

	public SubsetRelationship(Relationship base, HierarchyNode[] endpoints) {
		// The array needs at least two entries.
		this(base, endpoints[0], endpoints[1]);
	}

	public SubsetRelationship(Relationship base, HierarchyNode as, HierarchyNode ad) {

		// Always detailed, so the subset's edges can be listed and subset further.
		super(true);

		// The base must be in detail mode because the subset is built from its stored relations.
		if (base == null || !base.isDetailed())
			throw new IllegalArgumentException("SubsetRelationship requires a valid base relationship in detail mode");

		// store a reference to the base
		this.base = base;
		// store any endpoints passed in
		subsetEndpoints[0] = as;
		subsetEndpoints[1] = ad;

		// roll through populating the subset relationships, adding matching edges to the relationship
		for (Iterator rit = base.getRelations().iterator(); rit.hasNext();) {

			Relation edge = (Relation) rit.next();
			// An edge is kept only if both ends lie under their endpoints; a null endpoint allows
			// any node.
			if (inSubset(edge, (byte) 0) && inSubset(edge, (byte) 1))
				super.addRelation(edge);
		}

		freeze();
	}

	private boolean inSubset(Relation edge, byte side) {
		return subsetEndpoints[side] == null || // liberal: null endpoints on either end of edge return true
				edge.getNode(side).isSelfOrDescendantOf(subsetEndpoints[side]);
	}

	// ******************************************************************
	// implementations used to delegate from base relationship if nulls
	// ******************************************************************

	/**
	 * If clients have specified a node on the given side for the subset relationship,
	 * we return it here as a single element array.  Otherwise we pass through to the base relationship
	 */
	public HierarchyNode[] getNodes(byte side) {
		// With no endpoint set, that side reports the base's nodes, not only those on kept edges.
		return subsetEndpoints[side] == null ? base.getNodes(side) :
				new HierarchyNode[]{subsetEndpoints[side]};
	}

	/**
	 * If clients have specified a node on the given side for the subset relationship,
	 * we return its description here.  Otherwise we pass through to the base relationship.
	 */
	public String describeSide(byte side) {
		return subsetEndpoints[side] == null ? base.describeSide(side) :
				subsetEndpoints[side].toString();
	}

}
