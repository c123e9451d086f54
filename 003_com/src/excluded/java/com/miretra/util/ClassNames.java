package com.miretra.util;

/**
 * Simple collection of static methods relating to Class names
 * 
 */
public class ClassNames {

	/**
	 * Returns the class name of the specified object (or null if null object is
	 * passed).
	 */
	public static String classNameOf(Object object) {
		return object == null ? null : simpleName(object.getClass());
	}

	/**
	 * Extract the simple name (i.e., without package) from a class
	 */
	public static String simpleName(Class clazz) {
		if (clazz == null) {
			return null;
		}
		String cname = clazz.getName();
		int p = cname.lastIndexOf('.');
		// Only the package part is cut, so a nested class keeps its '$' form, as in Outer$Inner.
		return p == -1 ? cname : cname.substring(p + 1);
	}

}
