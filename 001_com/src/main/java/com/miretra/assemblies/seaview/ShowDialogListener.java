/*
 * Action listener that shows the given dialog each time its event fires; repeated events just call
 * setVisible(true) again.
 */
package com.miretra.assemblies.seaview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ShowDialogListener implements ActionListener {

  final JDialog dialog;
  final S101Gui gui;

  ShowDialogListener(S101Gui gui, JDialog dialog) {
    this.gui = gui;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.setVisible(true);
  }

}
