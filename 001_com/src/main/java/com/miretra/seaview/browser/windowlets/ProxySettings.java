package com.miretra.seaview.browser.windowlets;

import com.miretra.util.properties.Options;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Base64;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

public class ProxySettings {

	/**
	 * Use this method to display, on the event thread, a dialog asking for
	 * the proxy settings. When confirmed, the settings are stored and the
	 * consumer is notified.
	 */
	public static void showLoginDialog(UpdateChecker consumer, JEditorPane owner) {
		
		// Returns at once; the dialog appears later on the event thread.
		SwingUtilities.invokeLater( new ProxyLoginTask(owner, consumer));
	}

	/**
	 * This will set up the Authenticator (default) with the stored properties
	 * or if not, with any system properties provided. It will return whether
	 * the proxy settings seem complete
	 */
	public static boolean applyProxySettings(Options mainStore) {
		
		// Stored values win. A system property is used only when the key is missing, and is then
		// copied into the store.
		Options store = mainStore.getOptions("proxy-settings");
		
		String user = store.getString( "proxyUser" );
		if (user == null) {
			user = System.getProperty( "http.proxyUser" );
			if (user != null)
				store.setProperty( "proxyUser", user );
		}
		
		String password;
		
		String passStore = store.getString( "proxyPassword" );
		// An empty stored password counts as missing.
		if (passStore == null || passStore.length() == 0) {
			password = System.getProperty( "http.proxyPassword" );
			if (password != null)
				store.setProperty( "proxyPassword", Base64.getEncoder().encodeToString( password.getBytes() ) );
		} else {
			// A stored value that is not valid Base64 throws IllegalArgumentException out of this
			// method.
			password = new String ( Base64.getDecoder().decode( passStore ) );
		}
		
		if (user != null) {
			Authenticator authenticator = new ProxyAuthenticator( user, password );
			// Replaces the JVM-wide default authenticator; without a user the previous one stays.
			Authenticator.setDefault( authenticator );
		}
		
		String host = store.getString( "proxyHost" );
		if (host == null) {
			host = System.getProperty( "http.proxyHost" );
			if (host != null)
				store.setProperty( "proxyHost", host );
		}

		String port = store.getString( "proxyPort" );
		if (port == null) {
			port = System.getProperty( "http.proxyPort" );
			if (port != null)
				store.setProperty( "proxyPort", port );
		}
		
		// The password is not required for the settings to count as complete.
		if (host != null && port != null && user != null)
			return true;
				
	    return false;		
	}

	public static Proxy createProxy(Options mainStore) {

		if (!applyProxySettings( mainStore )) 
			return null;
		
		// A missing, non-numeric or out-of-range port throws here and is reported as no proxy, the
		// same as incomplete settings.
		try {
			Options store = mainStore.getOptions("proxy-settings");
			return new Proxy( Proxy.Type.HTTP,
					new InetSocketAddress( store.getString("proxyHost"), Integer.valueOf( store.getString("proxyPort") )));
		} catch (Exception ex) {
			return null;
			}
	}	
	
}
