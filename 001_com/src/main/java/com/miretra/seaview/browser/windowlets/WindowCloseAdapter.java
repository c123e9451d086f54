/*
 * Routes a request to close the main window to the window's "exit" action instead of letting the
 * frame close directly.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
  final BrowserWindow window;

  WindowCloseAdapter (BrowserWindow window)
  {
    super();
    this.window = window;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {
    window.model.getAction("exit").perform();
  }
  
}
