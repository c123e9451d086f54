/*
 * Checked exception signalling that a class model could not be built, carrying only a message.
 */
package com.miretra.lang.java.model;

public class ModelException extends Exception {
	public ModelException(String msg) {
		super(msg);
	}
}
