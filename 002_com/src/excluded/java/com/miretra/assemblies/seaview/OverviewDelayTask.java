package com.miretra.assemblies.seaview;

import com.miretra.widgets.EdtUtils;

import java.util.TimerTask;

/**
 *    This <code>TimeTask</code> shows the overview dialog via Swing event 
 *    thread.
 */
class OverviewDelayTask extends TimerTask {

  final StartupTasks parent;
  
  OverviewDelayTask(StartupTasks parent) {
    this.parent=parent;
  }
  
  public void run() {
        // necessary to show options on event dispatch thread
      EdtUtils.runOnEdt(new OverviewShowRunnable(this));
  }
}
