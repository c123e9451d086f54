package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * The {@link EdgeIterator} under the name that the graph classes hand out.
 */
public class EdgeCursor extends EdgeIterator {

	/**
	 * Iterates just as EdgeIterator does; this subclass adds only the name.
	 */
	public EdgeCursor(Collection edges) {
		super(edges);
	}

	public EdgeCursor(Iterator i) {
		super(i);
	}
}
