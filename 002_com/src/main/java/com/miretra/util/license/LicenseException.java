package com.miretra.util.license;

/**
 * Indicates that a license is invalid (a known problem with the contents, rather than a
 * problem reading the file itself).
 */
public class LicenseException extends RuntimeException {
	
	/**
	 * Unchecked, so it can be thrown from getters and constructors. The message always starts with
	 * "Bad license: ".
	 */
	public LicenseException(String msg) {
		super("Bad license: " + msg);
	}
}
