/*
 * Shows the trial guide from a timer thread, built from the startup GUI, its application and guide
 * context, with no triggering action.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.TrialGuideHandler;

import java.util.TimerTask;

import javax.swing.Action;

/**
 * This <code>TimerTask</code> opens the trial guide after a delay.
 */
class TrialGuideDelayTask extends TimerTask {

  final StartupTasks parent;

  TrialGuideDelayTask(StartupTasks parent) {
    this.parent = parent;
  }

  public void run() {
    new TrialGuideHandler(parent.gui,parent.gui.app,parent.gui.guideContext).showGuide((Action) null);
  }
}
