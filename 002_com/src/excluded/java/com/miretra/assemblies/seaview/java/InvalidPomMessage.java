/*
 * Runnable that the parse task queues when parsing has cleared the pom file; it shows an error
 * dialog, parented to the Maven panel, asking for another file.
 */
package com.miretra.assemblies.seaview.java;

import javax.swing.JOptionPane;

class InvalidPomMessage implements Runnable {

  final PomParseTask panel;

  InvalidPomMessage(PomParseTask panel) { this.panel = panel; }

  @Override
  public void run( ) {
    JOptionPane.showMessageDialog(panel.panel, "Selected file doesn't seem to be a valid Maven file. Please try again.", "Pom Error", JOptionPane.ERROR_MESSAGE);
  }
  
}
