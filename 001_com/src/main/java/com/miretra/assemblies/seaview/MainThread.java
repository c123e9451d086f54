/*
 * Starts the GUI on its own thread. It parses the command-line arguments, applies frame setup, the
 * look and feel and defaults, then constructs S101Gui, printing progress markers to stdout. Any
 * exception is printed with its stack trace and shown in a critical-error dialog rather than
 * propagated, so the thread ends normally.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.FrameSetup;
import com.miretra.widgets.application.MessageDialog;

final class MainThread extends Thread {
  
  final String[] args;
  
  MainThread(String[] args) {
    super();
    this.args = args;
  }
  
  @Override
  public void run() {
    try {
      System.out.println("S101Gui.JFrames");
      ArgList argList = new ArgList(args);
      FrameSetup.configure(argList);

      FrameSetup.installLookAndFeel();
      FrameSetup.installDefaults();

      System.out.println("S101Gui.new");
      new S101Gui(argList);
      System.out.println("S101Gui.done");
    } catch (Exception ex) {
      System.err.println("S101Gui.exception " + ex.getMessage());
      ex.printStackTrace();
      MessageDialog dialog = new MessageDialog(Branding.getBrand().getAppName() + " - Critical Error", null);
      dialog.showErrorWithDetail("Sorry - something major seems to have gone wrong", ex);
    }
  }

}
