/*
 * Runnable that installs a prepared table model into the Maven panel's table; populateTargets
 * queues it so the swap happens on the event thread.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.SortableTableModel;

class ModelSetter implements Runnable {

  ModelSetter(MavenPanel panel, SortableTableModel targets) {
    this.panel = panel;
    this.targets = targets;
  }

  final MavenPanel panel;

  private final SortableTableModel targets;

  @Override
  public void run() {
    panel.modelView.setModel(targets);
  }
}
