/*
 * Shows a modal OK/Cancel dialog, parented to the given editor pane, asking for proxy host, port,
 * user name and password, and is meant to run on the event thread. On OK it writes the four values
 * into the "proxy-settings" options group and asks the UpdateChecker to retry; on Cancel or
 * closing the dialog nothing is stored.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.properties.Options;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Base64;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Task to be run on EDT to display a dialog with credentials.
 */
final class ProxyLoginTask implements Runnable {
	
	final JEditorPane pane;
	final UpdateChecker owner;

	ProxyLoginTask(JEditorPane owner, UpdateChecker consumer) {
		this.pane = owner;
		this.owner = consumer;
	}
	
	@Override
	public void run() {
		
		JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.add(new JLabel("Proxy authentication required"), BorderLayout.PAGE_START);
		
		JPanel inner = new JPanel();
		inner.setLayout(new GridLayout(0,2));
		
		inner.add(new JLabel("Host:"));
		JTextField proxyHost = new JTextField(10);
		inner.add(proxyHost);
		
		inner.add(new JLabel("Port:"));
		JTextField proxyPort = new JTextField();
		inner.add(proxyPort);

		inner.add(new JLabel("Username:"));
		JTextField proxyUser = new JTextField();
		inner.add(proxyUser);

		inner.add(new JLabel("Password:"));
		JPasswordField proxyPassword = new JPasswordField();
		inner.add(proxyPassword);
		
		outerPanel.add(inner, BorderLayout.CENTER);

		// showConfirmDialog blocks until the user answers; closing the dialog returns
		// CLOSED_OPTION, which takes the same path as Cancel.
		if (JOptionPane.showConfirmDialog(pane, outerPanel, "Check for updates", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {			
			
			Options store = owner.getApplication().getOptions().getOptions("proxy-settings");

			// Values are stored as typed; a port that is not a number later makes
			// ProxySettings.createProxy return null.
			store.setProperty( "proxyHost", proxyHost.getText() );
			store.setProperty( "proxyPort", proxyPort.getText() );
			
			store.setProperty( "proxyUser", proxyUser.getText() );
			
			String password = new String( proxyPassword.getPassword() );
			// A non-empty password is Base64-encoded from its default-charset bytes; an empty one
			// is stored as is, and ProxySettings then treats it as absent and falls back to
			// http.proxyPassword.
			if (password != null && password.length() > 0)
				password = Base64.getEncoder().encodeToString( password.getBytes() );
			store.setProperty( "proxyPassword", password );
			
			owner.retry();
		}
				
	}
	
}
