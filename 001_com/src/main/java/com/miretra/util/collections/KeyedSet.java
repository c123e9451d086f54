package com.miretra.util.collections;

import com.miretra.util.keys.Keyed;
import com.miretra.util.keys.KeyedRegistry;

import java.util.Collection;

/**
 * A set of {@link Keyed} objects, one for each key: the registry under the names that the
 * graph and tree classes call.
 */
public class KeyedSet extends KeyedRegistry {

	/**
	 * @throws KeyedSetException if an object with the same key is already held
	 */
	public void add(Keyed k) {
		if (contains(k)) {
			throw new KeyedSetException(k.getKey());
		}
		register(k);
	}

	/**
	 * Adds k unless an object with the same key is held.
	 * @return the object held under k's key afterwards
	 */
	public Keyed addIfAbsent(Keyed k) {
		// Returns the held object, not k, so callers can share one instance per key.
		Keyed held = find(k);
		if (held != null) {
			return held;
		}
		register(k);
		return k;
	}

	public boolean remove(Keyed k) {
		// Returns what unregister reports, as is.
		return unregister(k);
	}

	public Keyed get(Object key) {
		return findByKey(key);
	}

	/**
	 * A live view of the objects held.
	 */
	public Collection<Keyed> values() {
		return super.values();
	}

	public boolean contains(Keyed k) {
		return find(k) != null;
	}
}
