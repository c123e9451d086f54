package com.miretra.foundation.xb;

/**
 * Base class for xb exceptions, providing convenient constructors.
 */
public class XBaseException extends Exception {

	/**
	 * Creates a new XBaseException.
	 */
	public XBaseException() {
		super();
	}

	/**
	 * Keeps the cause so the underlying failure stays visible in the trace.
	 */
	public XBaseException(Throwable cause) {
		super(cause);
	}
}
