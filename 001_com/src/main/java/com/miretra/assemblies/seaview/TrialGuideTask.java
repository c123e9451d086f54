/*
 * Timer task that launches the trial guide by building a TrialGuideHandler from the gui, its
 * language pack and the shared license space, then calling handle with no action.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.TrialGuideHandler;

import java.util.TimerTask;

import javax.swing.Action;

class TrialGuideTask extends TimerTask {
 final StartupTask task;

  TrialGuideTask(StartupTask _task) {
    task = _task;
  }

  @Override
  public void run() {
      // Kick off a trial guide
      TrialGuideHandler tgh = 
              new TrialGuideHandler(task.gui,task.gui.languagePack,S101Gui.licenseSpace);
      tgh.handle((Action)null, null);
      
  }
}
