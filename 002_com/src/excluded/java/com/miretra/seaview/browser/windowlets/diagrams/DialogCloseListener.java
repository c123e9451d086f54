/*
 * Hides the violations dialog when the user closes its window; the dialog turns off default close
 * handling and relies on this listener.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final ViolationsDialog dialog;

  DialogCloseListener(ViolationsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.owner.dialog.setVisible(false);
  }

}
