package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.Constants;
import com.miretra.widgets.frames.PerspectiveFrame;

class StartupTask implements Runnable {

  final S101Gui gui;

  StartupTask(S101Gui gui) {
    this.gui = gui;
  }

  @Override
  public void run() {

    // show the main frame
    gui.getFrame().setVisible(true);

    // if there is an overview tab, go there
    PerspectiveFrame overviewTab = gui.controller.getSettings().getWidget("overview");
    // Adding the existing overview widget again brings that tab forward.
    if (overviewTab != null) gui.controller.getSettings().addWidget(overviewTab);

    // do resources need initialising first?
    if (!gui.languagePack.isReady()) {
      // When resources are not ready, the file or argument project is not opened, because the
      // branch below is an else.
      new java.util.Timer().schedule(new ResourceInitTask(this), 500);
    }

    // have we been passed a file to open, or classes (-classes, -project) to make a project of?
    else if ((gui.startupFile != null && gui.startupFile.exists())
        || gui.languagePack.getProjectFactory().processArgs(0, gui.argList)) {
      new java.util.Timer().schedule(new OpenFileTask(this), 100);
    }

    // Do we need to kick off a trial guide?
    boolean showStartupPage = Constants.getMode().equals("default");

    // The trial guide runs when the feature is unlicensed, or is an evaluation with under 45 days
    // left.
    if (Branding.getBrand().getTrialGuideResources() != null &&
        (!S101Gui.licenseSpace.hasFeature(gui.getFeatureName())
         || ((S101Gui.licenseSpace.isEvaluation(gui.getFeatureName())) &&
             S101Gui.licenseSpace.isEvaluationLessThanXDays(gui.getFeatureName(), 45))
            ))
      {
      // no update check when a trial guide is started
      showStartupPage = false;
      new java.util.Timer().schedule(new TrialGuideTask(this),500);
    }

    // check for updates on startup, if enabled
    if (showStartupPage && Branding.getBrand().canCheckForUpdates() &&
        gui.controller.getApplication().getOptions().getOptions("check-for-updates").getBoolean("check-on-startup",true)) {
      // Without a stored setting, check-on-startup defaults to true.
      new java.util.Timer().schedule(new UpdateCheckTask(this),500);
    }

  }

}
