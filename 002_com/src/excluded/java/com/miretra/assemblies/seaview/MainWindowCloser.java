package com.miretra.assemblies.seaview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Lets us hook into the main application window close
 * <p>
 */
class MainWindowCloser extends WindowAdapter {

  /**
   * Gives access to the manager's viewer settings.
   */
  final MainWindowManager owner;

  /**
   * Held by the manager's frame.
   */
  MainWindowCloser(MainWindowManager owner) {
    this.owner = owner;
  }

  /**
   * Closing runs the "exit" action, so closing the window goes through the same path as File >
   * Exit.
   */
  @Override
  public void windowClosing(WindowEvent event) {
    //reroute this to the exit action defined in Settings
    owner.viewer.findAction("exit").invoke();
  }
}
