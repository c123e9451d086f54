package com.miretra.util.collections;

import com.miretra.util.keys.DuplicateKeyException;

/**
 * Thrown by {@link KeyedSet#add} for a key that the set already holds.
 */
public class KeyedSetException extends DuplicateKeyException {

	public KeyedSetException(Object key) {
		// The duplicate key is handed to DuplicateKeyException.
		super(key);
	}
}
