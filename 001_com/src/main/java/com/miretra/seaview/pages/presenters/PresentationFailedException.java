/*
 * Checked exception with no message or cause, carrying no state.
 */
package com.miretra.seaview.pages.presenters;

@SuppressWarnings("serial")
public class PresentationFailedException extends Exception {

	public PresentationFailedException() {
		super();
	}

}
