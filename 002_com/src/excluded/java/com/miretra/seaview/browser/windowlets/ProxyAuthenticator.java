/*
 * Answers authentication requests with the stored username and password, but only when the
 * requester is a proxy.
 */
package com.miretra.seaview.browser.windowlets;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

  private String username;
  private String password;

  public ProxyAuthenticator(String username, String password) {
    this.username = username;
    this.password = password;
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    // Server and other non-proxy requests get null, so no credentials are offered to them.
    if (getRequestorType() != RequestorType.PROXY) {
      return null;
    }
    // Throws NullPointerException when no password is set.
    return new PasswordAuthentication(username, password.toCharArray());
  }

}
