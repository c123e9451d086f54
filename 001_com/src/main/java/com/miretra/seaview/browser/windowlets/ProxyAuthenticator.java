/*
 * Answers Java networking credential requests with one fixed user name and password, but only when
 * a proxy asks; other requests get null, so no credentials.
 */
package com.miretra.seaview.browser.windowlets;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

	private String user, password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if (getRequestorType() != RequestorType.PROXY)
			return null;
		// A null password is sent as an empty character array.
		return new PasswordAuthentication( user, password != null ? password.toCharArray() : new char[0] );
	}	

}
