/*
 * Checked exception that callers here throw undeclared through a rethrow helper.
 */
package com.miretra.seaview.pages.presenters;

public class PresenterException extends Exception {
	public PresenterException(String msg) {
		super(msg);
	}

	public PresenterException(String msg, Exception e) {
		super(msg, e);
	}
}
