package com.miretra.util.keys;

/**
 * Common interface, for being able to call getKey().
 * 
 */
public interface Keyed {
	/**
	 * Used as the map key by KeyedRegistry.
	 */
	public Object getKey();
}
