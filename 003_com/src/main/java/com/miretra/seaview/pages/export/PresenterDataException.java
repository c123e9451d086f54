/*
 * Checked failure raised by exporters, and by PresenterRegistry when no exporter matches.
 */
package com.miretra.seaview.pages.export;

public class PresenterDataException extends Exception {

	public PresenterDataException(String message) {
		super(message);
	}

	public PresenterDataException(String message, Exception e) {
		super(message, e);
	}

}
