/*
 * Holds one BrowserController in a static field, shared by every reader; it is null until
 * setController is called.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.BrowserController;

public class ControllerHolder {

  private static BrowserController controller;

  public static void setController(BrowserController controller) {
    ControllerHolder.controller = controller;
  }

  public static BrowserController getController() {
    return controller;
  }

}
