/*
 * Hides the panel's moved-items dialog when its window is closed; the dialog does nothing on close
 * itself, so showDialog can reuse it.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandler extends WindowAdapter {

  final MovedItemsDialog dialog;

  DialogCloseHandler(MovedItemsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.owner.dialog.setVisible(false);
  }

}
