package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * A very simple wrapper around an Iterator for use in the minimal graph
 * classes.
 */

public class EdgeIterator {

	/**
	 * Elements are cast to Edge in next, so the underlying iterator must yield only Edge objects.
	 */
	private final Iterator iterator;

	public EdgeIterator(Collection edges) {
		this(edges.iterator());
	}

	public EdgeIterator(Iterator i) {
		this.iterator = i;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Edge next() {
		// throws NoSuchElementException if relevant
		return (Edge) iterator.next();
	}

	/**
	 * Removes the last edge returned from the iterated collection.
	 */
	public void removeEdge() {
		iterator.remove();
	}

}
