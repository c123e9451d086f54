/*
 * Runnable, queued by ProxySupport on the Swing event thread, that asks for proxy host, port,
 * username and password in an OK/Cancel dialog. On OK, it writes the values to the http.proxy
 * system properties and calls the panel's fetchUpdates. Cancel or closing the dialog changes
 * nothing.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ProxyLoginDialog implements Runnable {
  
  private final JEditorPane pane;
  private final UpdatesPanel callback;
  
  ProxyLoginDialog(JEditorPane pane, UpdatesPanel callback) {
    this.pane = pane;
    this.callback = callback;
  }

  @Override
  public void run() {
    
    JPanel displayPanel = new JPanel(new BorderLayout());
    displayPanel.add(new JLabel("Proxy authentication required"),
                     BorderLayout.PAGE_START);

    JPanel entryFields = new JPanel();
    // Zero rows means any number of rows with two columns, so each label sits beside its field.
    entryFields.setLayout(new GridLayout(0, 2));
    entryFields.add(new JLabel("Host:"));
    JTextField host = new JTextField(10);
    entryFields.add(host);
    entryFields.add(new JLabel("Port:"));
    JTextField port = new JTextField();
    entryFields.add(port);
    entryFields.add(new JLabel("Username:"));
    JTextField username = new JTextField();
    entryFields.add(username);
    entryFields.add(new JLabel("Password:"));
    JTextField password = new JTextField();
    entryFields.add(password);

    displayPanel.add(entryFields, BorderLayout.CENTER);

    // Setup dialog buttons
    int option = JOptionPane.showConfirmDialog(pane, displayPanel,
                                               "Check for updates",
                                               JOptionPane.OK_CANCEL_OPTION);
    // Handle result
    if (option == JOptionPane.OK_OPTION) {
      // Values are stored exactly as typed; even empty fields give non-null properties, which
      // ProxySupport then treats as set.
      System.setProperty("http.proxyHost", host.getText());
      System.setProperty("http.proxyPort", port.getText());
      System.setProperty("http.proxyUser", username.getText());
      System.setProperty("http.proxyPassword", password.getText());

      // The fetch is retried only after the properties are in place, so it can pick up the new
      // proxy settings.
      callback.fetchUpdates();
    }
  }
}
