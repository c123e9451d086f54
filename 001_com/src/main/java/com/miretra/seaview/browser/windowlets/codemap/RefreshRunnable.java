package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Refreshes the notables on the event thread after the tags changed: a new seek, as a refresh of
 * the windowlet runs one.
 */
class RefreshRunnable implements Runnable {

  final CodemapNotablesWindowlet windowlet;

  RefreshRunnable(CodemapNotablesWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  public void run() {
    // A new seek rather than a repaint, so the rows reflect the changed tags.
    windowlet.reseek();
  }

}
