package com.miretra.seaview.pages.publish;

import java.awt.Cursor;

import javax.swing.WindowConstants;

/**
 * Marks the script dialog finished: normal cursor, closing by disposal, and a final title.
 */
class FinishRunnable implements Runnable {

  final PublishDialog owner;

  FinishRunnable(PublishDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // From here on, closing the dialog disposes it.
    owner.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    owner.dialog.setTitle("Publishing complete");
  }
}
