/*
 * Checked failure carrying a message and a cause, declared by
 * PresenterRegistry.createPresentation.
 */
package com.miretra.seaview.pages.export;

public class PresenterException extends Exception {

	public PresenterException(String message, Exception e) {
		super(message, e);

	}

}
