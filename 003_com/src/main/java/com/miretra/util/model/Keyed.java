package com.miretra.util.model;

/**
 * An object that is known by a user object: its key in registries and its identity in trees.
 */
public interface Keyed {

	/**
	 * Registry uses this as a map key, so it needs consistent equals and hashCode.
	 */
	public Object getUserObject();
}
