/*
 * Timer task that moves language-pack preparation from the timer thread onto the Swing event
 * thread through ResourceInitRunnable.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.SwingInvoker;

import java.util.TimerTask;

class ResourceInitTask extends TimerTask {
  final StartupTask task;
  ResourceInitTask(StartupTask task) {
    this.task = task;
  }
  @Override
  public void run() {
    SwingInvoker.invokeOnEdtIfNeeded(new ResourceInitRunnable(this), true);
  }
}
