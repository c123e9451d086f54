package com.miretra.assemblies.plugin.java;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the snapshot table in step with the project selected in the panel.
 */
class ProjectSelectionListener implements ListSelectionListener {
   final ArchitectureSettingsPanel panel;

   ProjectSelectionListener(ArchitectureSettingsPanel panel) {
      this.panel = panel;
   }

   /**
    * Called whenever the value of the selection changes.
    *
    * @param e the event that characterizes the change.
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      // Waits until the selection settles. Intermediate events while adjusting would rebuild the
      // snapshot table repeatedly.
      if (!e.getValueIsAdjusting()) {
         panel.refreshSnapshots(panel.getSelectedProject() != null ? panel.getSelectedProject().getName() : null);
      }
   }
}
