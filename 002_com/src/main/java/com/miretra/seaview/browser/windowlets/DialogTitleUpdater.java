/*
 * Runnable that sets the title of a windowlet's dialog; the dialog must exist when it runs.
 */
package com.miretra.seaview.browser.windowlets;

class DialogTitleUpdater implements Runnable {
  final Windowlet windowlet;
  private final String title;

  DialogTitleUpdater(Windowlet windowlet, String title) {

    this.windowlet = windowlet;

    this.title = title;
  }

  @Override
  public void run() {
    windowlet.dialog.setTitle(title);

  }
}
