/*
 * Forwards each click of a FilePickerPanel's browse button to that panel's browse method, which
 * runs the file dialog.
 */
package com.miretra.widgets.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

  final FilePickerPanel panel;

  BrowseButtonListener(FilePickerPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.browse();

  }

}
