package com.miretra.seaview.browser.common.collab;

import java.util.Collections;
import java.util.Set;

public class CollabSet {

	/**
	 * The types; NAMES is indexed by them, so they must stay in this order
	 */
	public static final int SUPPLIERS = 0,
			SUPPLIERS_CLOSURE = SUPPLIERS + 1, 
			CONSUMERS = SUPPLIERS_CLOSURE + 1, 
			CONSUMERS_CLOSURE = CONSUMERS + 1, 
			INTERSECTION = CONSUMERS_CLOSURE + 1, 
			INTERSECTION_CLOSURE = INTERSECTION + 1;

	/**
	 * The names of each of the types
	 */
	private static final String[] NAMES = new String[] {"suppliers", "suppliers closure", "consumers", "consumers closure",
				"intersection of suppliers/consumers",
				"intersection of suppliers/consumers closure" };

	/**
	 * The slice
	 */
	private final CollabSlice slice;

	/**
	 * The set-type; should be one of the constants
	 */
	private final int type;

	/**
	 * The items (unmodifiable)
	 */
	private final Set items;

	/**
	 * The number of items in the set
	 */
	private final int count;

	/**
	 * These are created by CollabSlice
	 */
	CollabSet(CollabSlice slice, int type, Set items) {
		this.slice = slice;
		this.type = type;
		// Wraps the passed set without copying. The count is taken now, so later changes to that
		// set show in items but not in count.
		this.items = Collections.unmodifiableSet(items);
		count = items.size();
	}

	/**
	 * The slice thas created this set
	 */
	public CollabSlice getSlice() {
		return slice;
	}

	public int getType() {
		return type;
	}

	/**
	 * The set of items in this set
	 */
	public Set getItems() {
		return items;
	}

	/**
	 * How many items are there?
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Returns the intersection set matching this set (direct or closure), or
	 * null if this set already is an intersection
	 */
	public CollabSet getClosure() {
		if (type == CONSUMERS || type == SUPPLIERS) {
			return slice.getSet(INTERSECTION);
		} else if (type == CONSUMERS_CLOSURE || type == SUPPLIERS_CLOSURE) {
			return slice.getSet(INTERSECTION_CLOSURE);
		} else {
			return null;
		}
	}

	/**
	 * Returns the direct set this set is based on (itself if it is direct),
	 * or null for intersections
	 */
	public CollabSet getBase() {
		if (type == CONSUMERS || type == SUPPLIERS) {
			return this;
		} else if (type == CONSUMERS_CLOSURE) {
			return slice.getSet(CONSUMERS);
		} else if (type == SUPPLIERS_CLOSURE) {
			return slice.getSet(SUPPLIERS);
		} else {
			return null;
		}
	}

	public String getName() {
		// A type outside 0..5 throws ArrayIndexOutOfBoundsException.
		return NAMES[type];
	}

	/**
	 * This implementation is not the same as the set-implementation or
	 * collection implementation: it gives a description of itself
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[CollabSet - ").append(getName()).append("]");
		return buf.toString();
	}

	/**
	 * true for an intersection of suppliers or consumers
	 */
	public boolean isIntersection() {
		return (type == INTERSECTION_CLOSURE) || (type == INTERSECTION);
	}

	/**
	 * true includes suppliers or suppliers closure
	 */
	public boolean isSuppliers() {
		return type == SUPPLIERS || type == SUPPLIERS_CLOSURE;
	}

	/**
	 * True if the consumer set is being referenced
	 */
	public boolean isConsumers() {
		return type == CONSUMERS || type == CONSUMERS_CLOSURE;
	}

	/**
	 * True iff closure, false otherwise
	 */
	public boolean isClosure() {
		return type == CONSUMERS_CLOSURE || type == SUPPLIERS_CLOSURE
				|| type == INTERSECTION_CLOSURE;
	}

	/**
	 * True if supplier/consumer relationships
	 */
	public boolean isDirect() {
		// INTERSECTION also counts as direct, so check isIntersection before reading a direct set
		// as suppliers or consumers.
		return type == CONSUMERS || type == SUPPLIERS || type == INTERSECTION;
	}

	/**
	 * The count; for non-intersections, half the count of the matching
	 * intersection set is subtracted.
	 */
	public int getUniqueCount() {
		// Intersections must not reach getClosure, which returns null for them. Example: 10
		// suppliers with an intersection of 4 gives 8.
		return isIntersection()
				?
				getCount() : getCount() - (getClosure().getCount() / 2);
	}

	/**
	 * The number of items in the set / number of items in the slice's graph.
	 */
	public double getShare() {
		double num = getSlice().getSlicer().getSize();
		// An empty graph gives 0 rather than dividing by zero. Example: 30 items in a graph of 200
		// nodes gives 0.15.
		return num == 0 ? 0 : getCount() / num;
	}

	public double getUniqueShare() {
		double num = getSlice().getSlicer().getSize();
		return num == 0 ? 0 : getUniqueCount() /  num;
	}
	
	

}
