package com.miretra.foundation.xb;

/**
 * Simple wrapper for an Object stored as a node in an xBase graph.
 */
public class ObjectWrapper extends XBaseElement {

	public ObjectWrapper(Object object) {

		// Replacing null with "" lets toString, hashCode and equals run without null checks.
		this.value = object == null ? "" : object;

	}

	final Object value;

	/**
	 * Simply returns the object wrapped by this value.
	 */
	@Override
	public final Object getKey() {
		return value;
	}

	/**
	 * Delegates to the <tt>toString()</tt> of the wrapped object if it exists
	 * (see constructor) or "" otherwise.
	 */
	@Override
	public final String toString() {

		return value.toString();

	}

	@Override
	public final int hashCode() {

		return value.hashCode();

	}

	/**
	 * Compares this object to <tt>ob</tt> by comparing the wrapped value of
	 * each.
	 */
	@Override
	public final boolean equals(Object ob) {

		// Any ObjectWrapper subclass can be equal to another whose wrapped values are equal.
		return ob == null || !(ob instanceof ObjectWrapper) ? false
				: value.equals(((ObjectWrapper) ob).value);

	}

}
