package com.miretra.util;

/**
 * A class for wrapping a high level exception with a lower-level one.
 */
public class ChainedException extends Exception {

	/**
	 * Constructor which just passes on the message to the super class
	 * constructor
	 * 
	 * @param text_
	 *            the message
	 */
	public ChainedException(String text_) {
		super(text_);
	}

	/**
	 * Constructor which passes on the message to the super class and also
	 * stores the reference to a lower-level exception
	 * 
	 * @param text_
	 *            the message
	 * @param cause_
	 *            the lower-level exception that caused this one
	 */
	public ChainedException(String text_, Throwable cause_) {
		// Throwable keeps the cause, so getCause() and printed stack traces include it.
		super(text_, cause_);
	}

	/**
	 * Alternative constructor accepting just the cause
	 * 
	 * @param cause_
	 *            the lower-level cause
	 */
	public ChainedException(Throwable cause_) {
		// With only a cause, Throwable sets the message to the cause's toString(), or to null when
		// the cause is null.
		super(cause_);
	}

}
