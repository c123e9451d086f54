package com.miretra.assemblies.plugin.java;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Attached to the snapshot table, but it acts on no event. The chosen snapshot is read when
 * getSettings runs.
 */
class SnapshotSelectionListener implements ListSelectionListener {

   final ArchitectureSettingsPanel panel;

   SnapshotSelectionListener(ArchitectureSettingsPanel panel) {
      this.panel = panel;
   }

   /**
    * Called whenever the value of the selection changes.
    *
    * @param e the event that characterizes the change.
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
      }

   }

}
