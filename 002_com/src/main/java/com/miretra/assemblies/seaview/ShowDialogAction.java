package com.miretra.assemblies.seaview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * An action listener that shows (but never closes) a dialog.
 */
class ShowDialogAction implements ActionListener {

  final S101Gui gui;

  private final JDialog dialog;

  /**
   * The gui reference is kept but not used by this listener.
   */
  ShowDialogAction(S101Gui gui, JDialog dialog) {
    this.gui = gui;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    // Showing an already visible dialog again has no further effect here.
    dialog.setVisible(true);
  }

}
