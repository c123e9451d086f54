/*
 * Treats a string key as a path split by a single separator character, and cuts it at the last
 * separator. For example, "a/b/c" with '/' gives lastSegment "c" and parent "a/b", while "a" gives
 * lastSegment "a" and parent null.
 */
package com.miretra.util.keys;

/**
 * Wraps a String to provide it with a getKey() method for
 * Registration.
 * 
 * 
 *
 */
public class SeparatedKey implements Keyed {
	
	final String key;
	final char separator;
	
	public SeparatedKey(String key, String sep) {
		this.key = key;
		// A separator string of any length other than one is rejected.
		if(sep.length()==1) {
			this.separator = sep.charAt(0);
		} else {
			throw new IllegalArgumentException("The passed separator string '" + sep + " is illegal (can only be a single character)");
		}
	}
	
	public SeparatedKey(String key, char sep) {
		this.key = key;
		this.separator = sep;
	}

	public Object getKey() {
		return this.key;
	}

	public String lastSegment() {
		int index = key.lastIndexOf(separator);
		// A trailing separator yields an empty segment, for example "a/" gives "".
		return index==-1?key:key.substring(index+1);
	}

	public SeparatedKey parent() {
		int index = key.lastIndexOf(separator);
		// The parent keeps this key's separator, so repeated calls walk up to a separator-free key
		// and then return null.
		return index==-1?null:new SeparatedKey(key.substring(0, index), this.separator);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return key;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return key.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object other) {
		if (other != null && other instanceof SeparatedKey) {
			SeparatedKey sk = (SeparatedKey) other;
			// Keys with equal text but different separators are unequal; hashCode uses only the
			// key text, which stays consistent with this.
			return (key.equals(sk.key) && separator==sk.separator);
		} else {
			return false;
		}
	}
}
