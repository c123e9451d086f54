package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

import java.net.URI;

/**
 * A SwingUtilities invokeLater implementation of Runnable,
 * used in HelpAction to notify the user of the URI of the embedded help server.
 *
 */

class HelpServerNotifier implements Runnable {
  
  final HelpAction action;
  
  /** The URI of the embedded help server. */
  private final URI uri;
  
  HelpServerNotifier(HelpAction action, URI uri) {
    this.action = action;
    this.uri = uri;
  }
  
  @Override
  public void run() {
    // Logs the address and also shows it in the status bar so the user can open it.
    HeadwayLogger.info("Desktop api not supported, help server running at " + uri);
      action.helpLoader.getStatusBar().showMessage("Desktop api not supported, help server running at " + uri);
  }
  
}
