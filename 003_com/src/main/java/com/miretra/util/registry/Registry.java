package com.miretra.util.registry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds {@link Registrable} objects, one for each user object.
 */
public class Registry {

	/**
	 * Keyed by user object, so lookups go by the keys' equals and hashCode.
	 */
	private final Map entries = new HashMap();

	/**
	 * Adds r under its user object, replacing whatever was held under it.
	 */
	public void add(Registrable r) {
		entries.put(r.getUserObject(), r);
	}

	/**
	 * @return the object held under the user object key, or null
	 */
	public Registrable get(Object key) {
		return (Registrable) entries.get(key);
	}

	/**
	 * Removes the object held under the user object key.
	 * @return whether one was held
	 */
	public boolean remove(Object key) {
		// A held value is never null, since add always stores r itself, so a null result means the
		// key was absent.
		return entries.remove(key) != null;
	}

	/**
	 * A live view of the objects held.
	 */
	public Collection values() {
		return entries.values();
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}
}
