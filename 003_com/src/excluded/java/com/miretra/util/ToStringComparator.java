package com.miretra.util;

import java.util.Comparator;

/**
 * <p>
 * A Comparator that compares the {@link toString()}representations of the
 * objects it is required to compare.
 * </p>
 * <p>
 * Note: This class is <i>likely</i> to be observably inconsistent with the
 * <code>equals()</code>method, and therefore should only be used where such
 * inconsistency is accepted (or even required).
 * </p>
 * <p>
 * This class is immutable and thread-safe, so instances of it may be freely
 * shared between multiple threads. Note that throughout this documentation
 * wherever the instance known as "INSTANCE" is mentioned, in fact any instance
 * of this class may be interchanged for any other as the behaviour is exactly
 * the same.
 * </p>
 * 
 */
public class ToStringComparator implements Comparator {

	/**
	 * A shared instance of the class to use when you just require an instance &
	 * don't care which one. Note that really ANY instance of this class may be
	 * used, but that using this instance avoids the need to (needlessly)
	 * re-instantiate the class.
	 */
	public static final ToStringComparator INSTANCE = new ToStringComparator();

	/**
	 * Returns an integer representing the comparison of the two objects (based
	 * entirely on their <code>String.valueOf()</code>representations, so that
	 * <code>null</code> is compared as "null").
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object left, Object right) {
		// Text order, not numeric order: 10 sorts before 9 because "10" < "9". Comparison is by
		// UTF-16 code unit, so "B" precedes "a", and null sorts as "null", between "nu" and "nz".
		return String.valueOf(left).compareTo(String.valueOf(right));
	}

}
