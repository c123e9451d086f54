/*
 * Turns a JVM access flag word into a keyword string, each set bit adding its word and a trailing
 * space in a fixed order.
 */
package com.miretra.lang.java;

public class ModifierFormatter {
	public static String describeAccess(int access) {
		StringBuffer sb = new StringBuffer();
		if ((access & 0x1) != 0) {
			sb.append("public ");
		}
		if ((access & 0x2) != 0) {
			sb.append("private ");
		}
		if ((access & 0x4) != 0) {
			sb.append("protected ");
		}
		sb.append(describeModifiers(access));
		return sb.toString();
	}

	public static String describeModifiers(int modifiers) {
		StringBuffer sb = new StringBuffer();
		if ((modifiers & 0x8) != 0) {
			sb.append("static ");
		}
		if ((modifiers & 0x10) != 0) {
			sb.append("final ");
		}
		if ((modifiers & 0x20) != 0) {
			sb.append("synchronized ");
		}
		if ((modifiers & 0x40) != 0) {
			sb.append("threadsafe ");
		}
		if ((modifiers & 0x80) != 0) {
			sb.append("transient ");
		}
		if ((modifiers & 0x100) != 0) {
			sb.append("native ");
		}
		// Checked before 0x200, so 0x601 gives "public abstract interface ".
		if ((modifiers & 0x400) != 0) {
			sb.append("abstract ");
		}
		if ((modifiers & 0x200) != 0) {
			sb.append("interface ");
		}
		return sb.toString();
	}
}
