package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Repaints the notables windowlet's component on the event thread after a structure change.
 */
class RepaintRunnable implements Runnable {

  final CodemapNotablesWindowlet windowlet;

  RepaintRunnable(CodemapNotablesWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  public void run() {
    // Repaint only: the rows are not sought again.
    windowlet.getComponent().repaint();
  }

}
