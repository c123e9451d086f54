/*
 * Runnable that the parse task queues when a pom parsed but yielded no classpath; it shows an
 * information dialog suggesting the project may not be built.
 */
package com.miretra.assemblies.seaview.java;

import javax.swing.JOptionPane;

class NoTargetsMessage implements Runnable {

  final PomParseTask panel;

  NoTargetsMessage(PomParseTask panel) {  this.panel = panel; }

  @Override
  public void run() {
    JOptionPane.showMessageDialog(
      this.panel.panel,
      "No targets found for this Maven file. Has this project been built yet?", 
      "Pom Warning", 
      JOptionPane.INFORMATION_MESSAGE
    );
  }
  
}
