/*
 * Runnable that sets a windowlet's frame title; the frame must be non-null when it runs.
 */
package com.miretra.seaview.browser.windowlets;

class WindowletIdUpdater implements Runnable {
  final Windowlet windowlet;
  private final String id;

  WindowletIdUpdater(Windowlet windowlet, String id) {

    this.windowlet = windowlet;

    this.id = id;
  }

  @Override
  public void run() {
    windowlet.frame.setTitle(id);

  }
}
