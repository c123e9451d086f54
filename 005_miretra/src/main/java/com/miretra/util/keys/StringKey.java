package com.miretra.util.keys;

import com.miretra.util.Equality;

/**
 * Wraps a String to provide it with a getKey() method for
 * Registration.
 * 
 */
public class StringKey implements Keyed {
	
	public final String value;
	
	public StringKey(String s) {
		this.value = s;
	}
	
	public StringKey(int s) {
		this.value = String.valueOf(s);
	}

	public Object getKey() {
		return this.value;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Throws NullPointerException for a null value, although equals can compare null values.
		return value.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object other) {
		if (other != null && other instanceof StringKey) {
			return Equality.equal(this.value, ((StringKey) other).value);
		} else {
			return false;
		}
	}
	
}
