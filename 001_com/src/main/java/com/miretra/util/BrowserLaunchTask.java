/*
 * Carries a frame and URL onto a new thread, where run hands both to HelpDialogs.tryOpen.
 */
package com.miretra.util;

import java.awt.Frame;

final class BrowserLaunchTask implements Runnable {

  final Frame frame;
  final String text;

  BrowserLaunchTask(final Frame frame, String text) {
    this.frame = frame;
    this.text = text;
  }

  @Override
  public void run() {
    HelpDialogs.tryOpen(frame, text);
  }
}
