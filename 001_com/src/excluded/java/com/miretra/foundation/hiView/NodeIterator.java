/*
 * Wraps an untyped iterator so callers get HiViewNode elements without casting; HiViewNode walks
 * its child snapshot this way.
 */
package com.miretra.foundation.hiView;

import java.util.Collection;
import java.util.Iterator;

public class NodeIterator {

	final Iterator iterator;

	public NodeIterator(Iterator it) {
		iterator = it;
	}

	public NodeIterator(Collection c) {
		this(c.iterator());
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public HiViewNode next() {
		// Non-HiViewNode elements throw ClassCastException here.
		return ((HiViewNode) iterator.next());
	}

}
