package com.miretra.assemblies.seaview;

/**
 * This <code>Runnable</code> performs steps neccessary to show the startup overview
 */
class OverviewShowRunnable implements Runnable {

  final OverviewDelayTask task;

  OverviewShowRunnable(OverviewDelayTask task) {
    this.task = task;
  }

  public void run() {
    task.parent.gui.app.showOverview();
  }
}
