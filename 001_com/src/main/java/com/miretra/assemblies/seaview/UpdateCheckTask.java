/*
 * Timer task that starts an update check by creating an UpdatesPanel for the application and
 * language pack and running its action directly, with a null action.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.UpdatesPanel;

import java.util.TimerTask;

import javax.swing.Action;

class UpdateCheckTask extends TimerTask {
  final StartupTask task;

  UpdateCheckTask(StartupTask _task) {
    task = _task;
  }

  @Override
  public void run() {
      // Kick off an update check
      UpdatesPanel uc = 
              new UpdatesPanel(task.gui.controller.getApplication(),task.gui.languagePack,false);
      uc.performAction((Action)null);
      
  }
}
