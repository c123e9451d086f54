package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * The {@link NodeIterator} under the name that some graph classes hand out.
 */
public class NodeCursor extends NodeIterator {

	public NodeCursor(Collection nodes) {
		super(nodes);
	}

	public NodeCursor(Iterator i) {
		super(i);
	}
}
