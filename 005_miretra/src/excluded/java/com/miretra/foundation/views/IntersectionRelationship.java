package com.miretra.foundation.views;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>Relationship</code> built from two detailed
 * <code>Relationship</code>s. A detailed intersection contains the
 * relationships which occur in both of the specified
 * <code>Relationship</code>s.
 */
public class IntersectionRelationship extends Relationship
{
	private final Relationship[] bases = new Relationship[2];

	public IntersectionRelationship(final Relationship x, final Relationship y)
	{
		super(true);
		// Both bases must be non-null and in detail mode.
		if (x == null || !x.isDetailed() || y == null || !y.isDetailed())
		{
			throw new IllegalArgumentException(
				"IntersectionRelationship requires two valid base relationships in detail mode");
		}
		bases[0] = x;
		bases[1] = y;

		// find common edges
		final Set common = new HashSet(x.getRelations());
		common.retainAll(y.getRelations());
		for (final Iterator i = common.iterator(); i.hasNext();)
		{
			super.addRelation((Edge)i.next());
		}

		// Frozen once the common edges are added.
		freeze();
	}

	public Item[] getEndpoints(final byte which)
	{
		// which selects the base, 0 for x and 1 for y, and is passed on to it. Any other value
		// throws ArrayIndexOutOfBoundsException.
		return bases[which].getEndpoints(which);
	}

	public String describeEndpoint(final byte which)
	{
		return bases[which].describeEndpoint(which);
	}
}
