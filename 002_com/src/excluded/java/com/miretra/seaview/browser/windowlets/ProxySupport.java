/*
 * Proxy helpers built on the http.proxy system properties. A prompt can fill those properties
 * asynchronously, configureProxyFromSystem installs an authenticator from them, and getProxy turns
 * them into an HTTP Proxy or returns null.
 */
package com.miretra.seaview.browser.windowlets;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

public class ProxySupport {

  /**
   * Returns at once; the dialog runs later on the event thread.
   */
  public static void showProxyPrompt(UpdatesPanel w, JEditorPane pane) {
    
    // Show dialog, asynchronously.
    SwingUtilities.invokeLater(new ProxyLoginDialog(pane, w));
    
  }

  public static boolean configureProxyFromSystem() {
    String proxyUsername = System.getProperty("http.proxyUser");
    String proxyPassword = System.getProperty("http.proxyPassword");
    if (proxyUsername != null) {
      // The authenticator is installed whenever a username exists, even if host or port is
      // missing.
      Authenticator.setDefault(new ProxyAuthenticator(proxyUsername, proxyPassword));
    }

    String proxyHost = System.getProperty("http.proxyHost");
    String proxyPort = System.getProperty("http.proxyPort");

    // Returns true only when host, port and username are all set; a password is not required.
    if (proxyHost != null && proxyPort != null && proxyUsername != null)
        return true;
    
    return false;
  }

  public static Proxy getProxy() {

    if (!configureProxyFromSystem())
      return null;

    Proxy proxy = null;
    try {
      // A non-numeric or out-of-range port throws here, and the catch turns that into a null
      // proxy.
      proxy = new Proxy(Proxy.Type.HTTP,
             new InetSocketAddress(System.getProperty("http.proxyHost"),
                                   Integer.valueOf(System.getProperty("http.proxyPort"))));
    }
    catch (Exception ex) {

      return null;
    }
    return proxy;
  }

}
