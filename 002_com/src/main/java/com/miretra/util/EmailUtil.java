package com.miretra.util;

import java.util.regex.Pattern;

/**
 * Checks the form of email addresses typed into dialogs.
 */
public class EmailUtil {

	/**
	 * A local part, an @, and a domain of at least two dot-separated labels, without spaces.
	 */
	private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

	/**
	 * @return true if the address has the form name@domain.tld
	 */
	public static boolean isValidEmail(String address) {
		// matches() needs the whole string to fit, so trailing text fails; null gives false
		// instead of throwing.
		return address != null && ADDRESS.matcher(address).matches();
	}
}
