package com.miretra.foundation.xb;

/**
 * Thrown when a model would hold no elements and its builder does not allow an empty model,
 * for example when no class files were found on a classpath.
 */
public class EmptyBaseException extends Exception {

	/**
	 * Carries only a message, with no cause.
	 */
	public EmptyBaseException(String message) {
		super(message);
	}
}
