package com.miretra.util;

/**
 * An immutable pair of a positive value and a non-null name. The value is not required to be a
 * single power of two.
 */
public class FlagBit {

	/**
	 * The value represented by this bit
	 */
	public final int value;

	/**
	 * The name of this bit
	 */
	public final String name;

	/**
	 * Creates a new bit with the specified value and name. Bit values must be
	 * greater than zero and names may not be null
	 * 
	 */
	public FlagBit(int value, String name) {

		if (value <= 0) {
			throw new IllegalArgumentException("Bit value must be greater than 0");
		}

		if (name == null) {
			throw new IllegalArgumentException("Bit name cannot be null");
		}

		this.value = value;
		this.name = name;
	}

	public String toString() {
		return String.valueOf(value) + " (" + name + ")";
	}

}
