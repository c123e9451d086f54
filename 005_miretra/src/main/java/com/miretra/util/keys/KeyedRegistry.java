/*
 * Maps each Keyed object's key to the object itself and rejects a second registration of an equal
 * key. Registration, removal and lookup all go through getKey(), so keys need consistent equals
 * and hashCode.
 */
package com.miretra.util.keys;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Just a little registry.
 * 
 */
public class KeyedRegistry {
	
	private final Map entries = new HashMap();
	
	public KeyedRegistry() {
	}
	
	public void register(Keyed k) {
		// Existing entries are never overwritten; the first registration for a key stays.
		if(entries.containsKey(k.getKey())) {
			throw new DuplicateKeyException(k.getKey());
		} else {
			entries.put(k.getKey(), k);
		}
	}
	
	public boolean unregister(Keyed k) {
		// Removes by key, so it also drops a different object registered under an equal key.
		return entries.remove(k.getKey()) != null;
	}

	public Keyed find(Keyed k) {
		return findByKey(k.getKey());
	}

	public Keyed findByKey(Object key) {
		return (Keyed)entries.get(key);
	}

	public int size() {
		return entries.size();
	}

	public Collection values() {
		// Returns the map's own values view, not a copy.
		return entries.values();
	}
	
	public void clear() {
		entries.clear();
	}

}
