/*
 * Forwards approval in the panel's lazily built chooser to the hosting dialog's finish(); any
 * other chooser action command, such as cancel, is ignored.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class AsyncChooserActionListener implements ActionListener {


  final AsyncFileChooserPanel panel;


  AsyncChooserActionListener(AsyncFileChooserPanel panel) {

    this.panel = panel;

  }


  @Override
  public void actionPerformed(ActionEvent e) {

    if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
      panel.dialog.finish();

  }

}
