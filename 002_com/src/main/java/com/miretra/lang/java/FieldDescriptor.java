/*
 * Parses one JVM field type descriptor into an array depth, a base type character and, for object
 * types, a ClassKey, and renders it back as descriptor text or as a readable Java type. The
 * constructor is private, so instances come only from parse, which interns them in the pool
 * ClassKey also uses; equals and hashCode decide which instance is shared.
 */
package com.miretra.lang.java;

import com.miretra.classfile.descriptor.PrimitiveTypes;

public class FieldDescriptor implements Descriptor {

	/** Parse a field type descriptor */
	public static FieldDescriptor parse(String descriptor) {
		return (FieldDescriptor) ClassKey.internCache.intern(new FieldDescriptor(descriptor));
	}

	private final int dimensions;
	private final char baseType;
	private final ClassKey className;

	/**
	 * Leading '[' characters give the depth and the next character the base type; for 'L' the name
	 * runs to the second-last character, dropping ';'. For example, "[[Ljava/lang/String;" gives
	 * 2, 'L' and java/lang/String. Any failure, such as an empty string, becomes an
	 * IllegalArgumentException carrying the input.
	 */
	private FieldDescriptor(String s) {
		int i = 0;
		int x = 0;
		try {
			while (s.charAt(i) == '[') {
				i++;
				x++;
			}
			dimensions = x;
			baseType = s.charAt(i);
			className = (baseType == 'L') ? ClassKey.forName(s.substring(i + 1, s.length() - 1)) : null;
		} catch (Exception e) {
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Two FieldDescriptors are equal if they have the same number of dimensions
	 * and their base types are equal. If the base type is a class, we check for
	 * equality of the ClassKeys
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof FieldDescriptor)) {
			return false;
		}
		FieldDescriptor fd = (FieldDescriptor) o;
		if (baseType != fd.baseType || dimensions != fd.dimensions) {
			return false;
		}
		return className == null ? true : className.equals(fd.className);
	}

	public int hashCode() {
		// For "I" this is 27 * 1 * 73 = 1971; a class type also multiplies in its ClassKey hash.
		int hash = 27 * (dimensions + 1) * baseType;
		if (className != null) {
			hash *= className.hashCode();
		}
		return hash;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dimensions; i++) {
			sb.append('[');
		}
		sb.append(baseType);
		if (className != null) {
			sb.append(className).append(";");
		}
		return sb.toString();
	}

	public String describe() {
		String baseDesc = className == null ? PrimitiveTypes.getName(baseType) : getClassName().getDottedName();
		if (dimensions == 0) {
			return baseDesc;
		}
		StringBuffer sb = new StringBuffer(baseDesc);
		for (int i = 0; i < dimensions; i++) {
			sb.append("[]");
		}
		return sb.toString();
	}

	public boolean isPrimitive() {
		return className == null ? true : false;
	}

	public ClassKey getClassName() {
		return className;
	}
}
