package com.miretra.assemblies.seaview;

import com.miretra.widgets.EdtUtils;

import java.util.TimerTask;

/**
 *    This <code>TimeTask</code> shows the command line project
 *    argument.
 *
 */
class OpenProjectDelayTask extends TimerTask {

  final StartupTasks parent;

  OpenProjectDelayTask(StartupTasks parent) {
    this.parent=parent;
  }

  public void run() {
        // necessary to open project on event dispatch thread
      EdtUtils.runOnEdt(new OpenProjectRunnable(this));
  }
}
