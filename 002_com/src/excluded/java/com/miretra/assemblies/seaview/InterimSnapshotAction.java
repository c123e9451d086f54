/*
 * Toolbar handler that adds an Interim snapshot row; the MemorySnapshot constructor appends and
 * displays itself.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;

/**
 * Takes an interim snapshot
 * <p>
 */
class InterimSnapshotAction extends ActionHandler {

  final MemoryStatsDialog owner;

  InterimSnapshotAction(MemoryStatsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void execute(Action a) {
    new MemorySnapshot(owner, "Interim snapshot");
  }
}
