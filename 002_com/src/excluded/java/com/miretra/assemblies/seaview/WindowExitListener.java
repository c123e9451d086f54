/*
 * Routes the frame's close request to the "exit" action, since MainWindow sets DO_NOTHING_ON_CLOSE
 * and closing alone does nothing.
 */
package com.miretra.assemblies.seaview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowExitListener extends WindowAdapter {

  final MainWindow mainWindow;

  WindowExitListener(MainWindow win) {
    mainWindow = win;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    mainWindow.actions.getAction("exit").invoke();
  }

}
