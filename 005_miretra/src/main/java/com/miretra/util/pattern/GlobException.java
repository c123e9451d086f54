/*
 * Checked exception for a rejected pattern, with an optional detail string such as the pattern
 * text; the one-argument form leaves detail null.
 */
package com.miretra.util.pattern;

public class GlobException extends Exception {
	
	public final String detail;
	
	public GlobException(String message) {
		this(message, null);
	}
	
	public GlobException(String message, String detail) {
		super(message);
		this.detail = detail;
	}

}
