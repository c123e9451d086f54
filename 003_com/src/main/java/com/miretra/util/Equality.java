package com.miretra.util;

import java.util.List;

/** Collection of basic equality routines */
public class Equality {

	/** Simply returns the result of a.equals( b ) after null checks */
	public static boolean equal(Object a, Object b) {
		return a == b ? true : a == null || b == null ? false : a.equals(b);
	}

	/**
	 * Return whether lists a and b contain all the same elements in the same
	 * order.
	 */
	public static boolean equalLists(List a, List b) {
		// Lists of different sizes are unequal without any element being compared. Elements are
		// compared with the null-safe equal above.
		if (a.size() == b.size()) {
			for (int i = 0; i < a.size(); i++) {
				if (!equal(a.get(i), b.get(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
