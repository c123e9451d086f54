/*
 * Checked exception for this package, with constructors for every mix of message and cause.
 */
package com.miretra.foundation.xb;

/**
 * A simple exception class
 */
public class XbException extends Exception {

	public XbException() {
		super();
	}

	public XbException(String message) {
		super(message);
	}

	public XbException(String message, Throwable cause) {
		super(message, cause);
	}

	public XbException(Throwable cause) {
		super(cause);
	}

}
