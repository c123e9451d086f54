/*
 * Hides the dialog it was built with whenever it receives an action event, such as a registered
 * close key; the dialog is hidden, not disposed.
 */
package com.miretra.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogCloser implements ActionListener {

  final JDialog dialog;

  DialogCloser(JDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
  }

}
