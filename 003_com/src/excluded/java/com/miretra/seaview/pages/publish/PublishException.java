package com.miretra.seaview.pages.publish;

/**
 * Publish error exception.
 */

public class PublishException extends Exception {
	/**
	 * @param message
	 *            Error message.
	 */
	public PublishException(String message) {
		// Only a message is kept; no cause is chained.
		super(message);
	}
}
