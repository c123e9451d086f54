package com.miretra.foundation.xb;

/**
 * A simple value holder
 */
public class DefaultValueHolder extends ValueHolder {

	/**
	 * Behaves exactly as ValueHolder, including its null handling.
	 */
	public DefaultValueHolder(Object value) {
		super(value);
	}

}
