package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.UpdateCheckAction;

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
      UpdateCheckAction uc = 
              new UpdateCheckAction(task.gui.controller.getBrowser(),task.gui.controller.getTabManager().getWindow(),false);
      uc.performAction((Action)null);
      
  }
}
