package com.miretra.foundation.filter;

import java.util.Collection;
import java.util.Iterator;

/**
 * An enumeration for {@link HierarchyNode}s.
 */

public class NodeIterator {

    final Iterator iterator;

    /**
	 * Constructs an instance over the specified {@link java.util.Collection}
	 */

	public NodeIterator(Collection collection) {
		// Iteration order is that of the collection.
		this(collection.iterator());
	}

    public NodeIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
		return iterator.hasNext();
	}

	public HierarchyNode next() {
		// Throws ClassCastException if an element is not a HierarchyNode.
		return (HierarchyNode) iterator.next();
	}

}
