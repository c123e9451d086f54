package com.miretra.util;

/**
 * Thrown when a file that the user names (a publish script, a snapshot file) does not hold what
 * its reader expects; the message says what is wrong with it.
 */
public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, while the message says what is wrong.
	 */
	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
