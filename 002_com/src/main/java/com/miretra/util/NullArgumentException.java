/*
 * Signals a null argument as an IllegalArgumentException subtype whose message names the argument,
 * method and class.
 */
package com.miretra.util;

public class NullArgumentException extends IllegalArgumentException {
	public NullArgumentException(String s) {
		super(s);
	}

	public static void checkNotNull(String className, String methodName, String argName, Object value) {
		if (value == null)
			throw new NullArgumentException(buildNullMessage(className, methodName, argName));
	}

	private static String buildNullMessage(String className, String methodName, String argName) {
		StringBuffer sb = new StringBuffer();

		// A null name prints as <undefined>; ("Foo", "bar", "x") gives "Illegal null argument
		// passed for argument x to method bar in class Foo".
		sb.append("Illegal null argument passed for argument ").append(argName == null ? "<undefined>" : argName);
		sb.append(" to method ").append(methodName == null ? "<undefined>" : methodName);
		sb.append(" in class ").append(className == null ? "<undefined>" : className);

		return sb.toString();
	}

}
