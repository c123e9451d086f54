package com.miretra.util;

/**
 * <p>
 * This class represents a way of associating a series of values (which may
 * be null) with one another in a way that is hashable.
 * </p>
 * <p>
 * Clients of this class would typically be {@link java.util.Map Map}s.
 * </p>
 */
public class ValueArray {

	protected final Object[] values;

	/**
	 * Creates a new instance based on the specified array of values.
	 * <p>
	 * Note that contents of the array of values is <u>not</u> copied to the
	 * internal array.
	 * </p>
	 */
	public ValueArray(Object[] values) {
		// The caller's array is shared, so later changes to it alter equals and hashCode,
		// including for keys already in a map.
		this.values = values;
	}

	/**
	 * Creates a new instance with a single value.
	 */
	public ValueArray(Object value) {
		this.values = new Object[] { value };
	}

	/**
	 * Creates a new instance with two values.
	 */
	public ValueArray(Object first, Object second) {
		this.values = new Object[] { first, second };
	}

	/**
	 * Creates a new instance with three values.
	 */
	public ValueArray(Object first, Object second, Object third) {
		this.values = new Object[] { first, second, third };
	}

	/**
	 * Returns the number of values in this object (the same as the length of
	 * the internal array of values);
	 */
	public int size() {
		return this.values.length;
	}

	/**
	 * Returns the value with the specified index.
	 */
	public Object get(int index) {
		return this.values[index];
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {

		// Multiplicative hash, with null counting as 27. Element hashes 2 and 3 give 27*2=54, then
		// 54*3=162. Any zero hash makes the result 0. The product can overflow before the modulo,
		// so the result may be negative.
		int result = 27;

		for (int i = 0; i < this.values.length; i++) {
			result = result * (this.values[i] == null ? 27 : this.values[i].hashCode()) % Integer.MAX_VALUE;
		}

		return result;

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {

		boolean result = false;

		if (object != null && object instanceof ValueArray) {

			ValueArray that = (ValueArray)object;

			if (this.size() == that.size()) {

				result = true;

				for (int i = 0; i < this.size(); i++) {

					Object a = this.get(i);
					Object b = that.get(i);

					// Two nulls at the same index match; a null against a value does not.
					if (a == null && b == null) {}
					else {
						if (a == null || b == null) {
							result = false;
							break;
						}
						if (!a.equals(b)) {
							result = false;
							break;
						}
					}
				}
			}
		}

		return result;

	}

	/**
	 * Returns a comma-separated list of the values in this object.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < this.values.length; i++) {
			if (i > 0) {
				result.append(",");
			}
			// Null values print as "null".
			result.append(this.values[i]);
		}
		return result.toString();
	}

}
