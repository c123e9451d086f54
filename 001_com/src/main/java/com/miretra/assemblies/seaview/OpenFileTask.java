/*
 * Timer task that hands OpenFileRunnable to the Swing event thread, away from the Timer's own
 * background thread.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.SwingInvoker;

import java.util.TimerTask;

class OpenFileTask extends TimerTask {
  final StartupTask task;
  OpenFileTask(StartupTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    SwingInvoker.invokeOnEdtIfNeeded(new OpenFileRunnable(this), true);
  }
}
