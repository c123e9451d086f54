package com.miretra.seaview.browser;

/**
 * Tracks the browser session of a controller. The controller makes one when it is built and
 * holds it for the session.
 */
class SessionTracker {

  private final BrowserController controller;

  SessionTracker(BrowserController controller) {
    this.controller = controller;
  }

}
