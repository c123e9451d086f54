/*
 * Wraps a raw Iterator so that each element comes back as an Item; next throws ClassCastException
 * on any element that is not an Item.
 */
package com.miretra.foundation.views;

import java.util.Collection;
import java.util.Iterator;

public class ItemIterator {

	final Iterator iterator;
	
	public ItemIterator(Collection c) {
		this(c.iterator());
	}
	
	public ItemIterator(Iterator i) {
		this.iterator = i;
	}
	
	public boolean hasNext() {
		return iterator.hasNext();
	}
	
	public Item next() {
		return (Item)iterator.next();
	}
}
