package com.miretra.foundation.graph;

/**
 * Walks the nodes of a graph; {@link NodeIterator} is the one the graphs hand out.
 */
public interface GraphIterator {

	public boolean hasNext();

	/**
	 * Call only after hasNext returned true, as with java.util.Iterator.
	 */
	public Node next();
}
