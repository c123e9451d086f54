/*
 * Action listener that the settings panel attaches to both severity combo boxes. It keeps a
 * reference to the panel it was created for.
 */
package com.miretra.assemblies.plugin.java;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchitectureSettingsActionListener implements ActionListener {

   final ArchitectureSettingsPanel panel;

   ArchitectureSettingsActionListener(ArchitectureSettingsPanel panel) {
      this.panel = panel;
   }

   /**
    * Invoked when an action occurs.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
   }
}
