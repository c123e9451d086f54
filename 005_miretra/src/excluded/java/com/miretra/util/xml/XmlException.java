/*
 * Checked exception that only wraps a cause, as CollectorLoader.load uses it.
 */
package com.miretra.util.xml;

public class XmlException extends Exception {

	public XmlException(Exception cause) {
		super(cause);
	}
}
