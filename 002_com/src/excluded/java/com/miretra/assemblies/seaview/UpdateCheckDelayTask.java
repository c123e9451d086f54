/*
 * Runs an update check from a timer thread using the controller's application and the
 * environment's browser model, with no triggering action and the flag false.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.UpdateCheckHandler;

import java.util.TimerTask;

import javax.swing.Action;

/**
 * This <code>TimerTask</code> runs the update check after a delay.
 */
class UpdateCheckDelayTask extends TimerTask {

  final StartupTasks parent;

  UpdateCheckDelayTask(StartupTasks parent) {
    this.parent = parent;
  }

  public void run() {
    new UpdateCheckHandler(parent.controller.getApplication(),parent.controller.getEnvironment().getBrowserModel(),false)
        .checkForUpdates((Action) null);
  }
}
