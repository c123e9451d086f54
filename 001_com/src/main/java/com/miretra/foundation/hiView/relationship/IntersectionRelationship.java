package com.miretra.foundation.hiView.relationship;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A detail-mode relationship that's the intersection of two others
 */
public class IntersectionRelationship extends Relationship {

	private final Relationship[] bases = new Relationship[2];

	public IntersectionRelationship(Relationship base0, Relationship base1) {
		// Intersection members are edge nodes, so both bases must be directed, in detail mode.
		super(true);

		if (base0 == null || !base0.isDetailed() || base1 == null || !base1.isDetailed())
			throw new IllegalArgumentException("IntersectionRelationship requires two valid base relationships in detail mode");

		bases[0] = base0;
		bases[1] = base1;

		// Copy first so retainAll does not change the members of base0.
		HashSet mems = new HashSet(base0.getItems());
		mems.retainAll(base1.getItems());

		Iterator i = mems.iterator();
		while (i.hasNext())
			super.addItem((EdgeItem) i.next());

		// Frozen after the members are added; no more are added later.
		this.freeze();

	}

	/**
	 * The implementation just delegates to the base relationship for this side
	 * 
	 * @see com.miretra.foundation.hiView.Relationship#getEnds(byte)
	 */
	@Override
	public HiNode[] getEnds(byte role) {
		// The role indexes bases, so only 0 and 1 are valid; side 0 comes from base0 and side 1
		// from base1.
		return bases[role].getEnds(role);
	}

	/**
	 * This implementation just delegates to the base relationship for this side
	 * 
	 * @see com.miretra.foundation.hiView.Relationship#getEndLabel(byte)
	 */
	@Override
	public String getEndName(byte role) {
		return bases[role].getEndName(role);
	}

}
