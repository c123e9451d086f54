/*
 * Parses a JVM method descriptor into a return FieldDescriptor and an ordered array of parameter
 * FieldDescriptors, and prints it back as a descriptor or as a readable signature. Instances are
 * interned through parse in the pool ClassKey shares, and each part is parsed and interned by
 * FieldDescriptor.parse.
 */
package com.miretra.lang.java;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;

public class MethodDescriptor implements Descriptor {

	public static MethodDescriptor parse(String descr) {
		return (MethodDescriptor) ClassKey.internCache.intern(new MethodDescriptor(descr));
	}

	private final FieldDescriptor returnType;

	private final FieldDescriptor[] paramTypes;

	/**
	 * Each parameter runs from its first '[' through one base character, or through the next ';'
	 * for an 'L' type. For example, "([ZLjava/lang/String;D)V" yields "[Z", "Ljava/lang/String;"
	 * and "D", and the text after ')' gives the return type "V". Errors are logged and rethrown as
	 * IllegalArgumentException with the input.
	 */
	private MethodDescriptor(String s) {
		/* compile parameter types */
		int i = 1; // skip left bracket
		ArrayList<FieldDescriptor> alist = null;
		try {
			while (s.charAt(i) != ')') {
				int t = i;
				while (s.charAt(i) == '[')
					i++;
				int c = s.charAt(i) == 'L' ? s.indexOf(';', i) : i;
				FieldDescriptor fd = FieldDescriptor.parse(s.substring(t, c + 1));
				if (alist == null) {
					alist = new ArrayList<FieldDescriptor>();
				}
				alist.add(fd);
				i = c + 1;
			}
			returnType = FieldDescriptor.parse(s.substring(i + 1));
			if (alist != null) {
				paramTypes = new FieldDescriptor[alist.size()];
				alist.toArray(paramTypes);
			} else {
				// An empty array rather than null, so equals, hashCode and callers can loop
				// without checks.
				paramTypes = new FieldDescriptor[0];
			}
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			throw new IllegalArgumentException(s);
		}
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof MethodDescriptor)) {
			return false;
		}
		MethodDescriptor md = (MethodDescriptor) o;
		if (!returnType.equals(md.returnType) || paramTypes.length != md.paramTypes.length) {
			return false;
		}
		for (int i = 0; i < paramTypes.length; i++) {
			if (!paramTypes[i].equals(md.paramTypes[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A product of all part hashes, so parameter order does not change it; equals still compares
	 * position by position.
	 */
	public int hashCode() {
		int hash = returnType.hashCode();
		for (int i = 0; i < paramTypes.length; i++) {
			hash *= paramTypes[i].hashCode();
		}
		return hash;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		FieldDescriptor[] params = getParamTypes();
		for (int i = 0; i < params.length; i++) {
			sb.append(params[i].toString());
		}
		sb.append(")");
		sb.append(getReturnType().toString());
		return sb.toString();
	}

	public String describe() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		FieldDescriptor[] params = getParamTypes();
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(params[i].describe());
		}
		sb.append(")");
		sb.append(":");
		sb.append(getReturnType().describe());
		return sb.toString();
	}

	public FieldDescriptor getReturnType() {
		return returnType;
	}

	public FieldDescriptor[] getParamTypes() {
		return paramTypes;
	}

}
