/*
 * Runs once the main window exists. It shows the window, selects the "overview" perspective when
 * one is found, then schedules delayed follow-up work on new timers. Showing the overview takes
 * precedence over opening a startup project. A trial guide and an update check are never both
 * scheduled, because the update check needs caughtUp to stay true.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.util.Timer;

/**
 * <code>StartupTasks</code> for  {@link S101Gui}
 */
class StartupTasks implements Runnable {

  final S101Gui gui;
  final BrowserController controller;

  public StartupTasks(S101Gui gui,BrowserController controller) {
    this.gui=gui;
    this.controller=controller;
  }

  public void run() {

    // make window visible
    gui.getMainWindow().setVisible(true);

    // set overview current
    PerspectiveFrame overview=controller.getEnvironment().findPerspective("overview");
    // findPerspective may return null, for example when no window defines "overview", so selection
    // is skipped.
    if (overview!=null)
      controller.getEnvironment().showPerspective(overview);
    
    
    // run through tasks...
    boolean caughtUp=true;

    // show options?
    if (gui.app.shouldShowOverview())
    {
        // A startup project is opened only when the overview is not shown, and only if its file
        // exists.
        new Timer().schedule(new OverviewDelayTask(this), 500);
    }
    else if (gui.startupProject!=null && gui.startupProject.exists())
    {
        new Timer().schedule(new OpenProjectDelayTask(this), 100);
    }

    // show user guide?
    if (Branding.getBrand().getTrialGuideResources()!=null) {
      // caughtUp becomes false on the first run (no record for this product) or for a trial whose
      // record shows 45 days elapsed.
      if (!gui.runHistory.hasRecord(gui.getProductId())) { // first runs
        caughtUp=false;
      } else if (gui.runHistory.isTrial(gui.getProductId()) && gui.runHistory.hasElapsedDays(gui.getProductId(),45)) { // trial
        caughtUp=false;
      }

      if (!caughtUp) {
        new Timer().schedule(new TrialGuideDelayTask(this), 500);
      }
    }

    // run update check?
    // don't perform update check when the trial guide is shown
    if ((caughtUp)&&(Branding.getBrand().canCheckForUpdates())) {

      // A missing preference counts as true, so the check runs unless the user turned it off.
      boolean check=controller.getApplication().getPreferences().getNode("check-for-updates").getBoolean("check-on-startup",true);
      if (check) {
        new Timer().schedule(new UpdateCheckDelayTask(this),500);
      }

    }
  }

}
