package com.miretra.foundation.xb;

/**
 * Thrown when a model would be built from nothing: no classes, no targets, or every class
 * excluded. Unchecked, as the model constructors that throw it declare nothing and their callers
 * catch it where they can explain it to the user.
 */
public class EmptyBaseException extends RuntimeException {

	public EmptyBaseException(String message) {
		super(message);
	}
}
