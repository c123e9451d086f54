/*
 * A Runnable that reports the local help server address both to the log and to the owning action's
 * status reporter, for use when the desktop browser cannot be used.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

import java.net.URI;

class DesktopFallbackNotice implements Runnable {
  
  DesktopFallbackNotice(HelpAction action, URI helpUri) {
    this.owner = action;
    this.helpUri = helpUri;
    
  }

  public void run() {
    HeadwayLogger.info("Desktop api not supported, help server running at " + helpUri);
    owner.resources.getStatusReporter().showInfo("Desktop api not supported, help server running at " + helpUri);
  }

  final HelpAction owner;
  final URI helpUri;
}
