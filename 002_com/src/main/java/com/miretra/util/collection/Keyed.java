package com.miretra.util.collection;

/**
 * An object that names its own identity, the value by which it is told apart from others
 * (for a metric descriptor, the descriptor itself; for a rollup value, its descriptor's).
 */
public interface Keyed {

	/**
	 * May be the object itself, or another object it stands for.
	 */
	Object getIdentity();
}
