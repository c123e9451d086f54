package com.miretra.seaview.browser.windowlets;

/**
 * Posted to the event thread by setTitle2 to set the dialog title.
 */
class DialogTitleUpdater implements Runnable {
  final Windowlet windowlet;
  private final String title2;

  DialogTitleUpdater(Windowlet windowlet, String title2) {

    this.windowlet = windowlet;

    this.title2 = title2;
  }

  @Override
  public void run() {
    windowlet.dialog.setTitle(title2);

  }
}
