/*
 * Builds a detailed relationship holding only those edges of a detailed base relationship whose
 * two endpoints match the given items, where a null item matches any endpoint. The constructor
 * sends the matching edges through the inherited counting and then freezes. For a null end,
 * endpoint queries fall back to the base.
 */
package com.miretra.foundation.views;

import java.util.Iterator;

public class SubsetRelationship extends Relationship {

	// _______________________________________________________________________________

	private final Relationship base;
	private final Item[] endpoints = new Item[2];

	// _______________________________________________________________________________

	public SubsetRelationship(Relationship r, Item[] endpoints) {
		this(r, endpoints[0], endpoints[1]);
	}
	
	public SubsetRelationship(Relationship r, Item fromEndpoint, Item toEndpoint) {
		super(true);

		// Only a detailed base adds its edges to the relation list read below, so any other base
		// would give an empty subset.
		if (r == null || !r.isDetailed())
			throw new IllegalArgumentException(
			"SubsetRelationship requires a valid base relationship in detail mode");

		this.base = r;

		this.endpoints[0] = fromEndpoint;
		this.endpoints[1] = toEndpoint;

		Iterator i = r.getRelations().iterator();
		while (i.hasNext()) {
			Edge rel = (Edge)i.next();

			if (matchesEndpoint(rel, (byte) 0) && matchesEndpoint(rel, (byte) 1))
				super.addRelation(rel);
		}

		// After this the relation list and endpoint sets are unmodifiable, so adding further edges
		// would throw.
		freeze();
	}

	// _______________________________________________________________________________

	private boolean matchesEndpoint(Edge r, byte end) {
		if (endpoints[end] == null || r.getEndpoint(end).sameAs(endpoints[end]))
			// null end matches all
			return true;
		else
			return false;
	}

	public Item[] getEndpoints(byte end) {
		if (endpoints[end] == null)
			return base.getEndpoints(end);
		else
			return new Item[] { endpoints[end] };
	}

	public String describeEndpoint(byte end) {
		if (endpoints[end] == null)
			return base.describeEndpoint(end);
		else
			return endpoints[end].toString();
	}

}
