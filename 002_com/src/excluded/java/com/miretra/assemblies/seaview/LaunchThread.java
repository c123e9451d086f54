/*
 * Runs GUI startup on its own thread: parses the raw arguments into an ArgList, hands them to
 * DialogHelper before initializing it, then builds the S101Gui; any Exception is shown in a
 * critical-error dialog instead of propagating.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.dialogs.MessageDialogs;

/**
 * Launches the GUI in a separate thread.
 */
class LaunchThread extends Thread {

  private final String[] args;

  LaunchThread(String[] args) {
    super();
    this.args = args;
  }

  public void run() {

    try {

      ArgList cmdLine = new ArgList(args);

      DialogHelper.setArguments(cmdLine);
      DialogHelper.initialize();

      new S101Gui(cmdLine);

    } catch (Exception e) {
      new MessageDialogs(Branding.getBrand().getAppName() + " - Critical Error", null).showError("Sorry - something major seems to have gone wrong", e);
    }

  }
}
