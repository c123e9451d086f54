/*
 * Makes any object a keyed view option whose key, text, hash and equality all come from that
 * object.
 */
package com.miretra.foundation.xb;

/**
 * A simple value holder
 */
public class ValueHolder extends ViewOptions {

	final Object value;

	public ValueHolder(Object value) {
		// A null value becomes the empty string, so toString, hashCode and equals never meet null.
		this.value = value != null ? value : "";
	}

	public final Object getKey() {
		return value;
	}

	public final String toString() {
		return value.toString();
	}

	public final int hashCode() {
		return value.hashCode();
	}

	public final boolean equals(Object other) {
		return other != null && (other instanceof ValueHolder)
				? value.equals(((ValueHolder) other).value) : false;
	}

}
