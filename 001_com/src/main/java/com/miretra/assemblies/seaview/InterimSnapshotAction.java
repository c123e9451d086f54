/*
 * Toolbar action that records a snapshot labelled "Interim snapshot"; the snapshot's constructor
 * adds itself to the dialog's table.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;

class InterimSnapshotAction extends ActionAdapter {

  final MemoryStatsDialog dialog;

  InterimSnapshotAction(MemoryStatsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void performAction(Action a) {
    new MemorySnapshot(dialog, "Interim snapshot");
  }

}
