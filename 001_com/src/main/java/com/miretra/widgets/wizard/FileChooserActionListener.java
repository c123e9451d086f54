/*
 * Forwards approval in the panel's chooser to the hosting dialog's finish(), which moves to the
 * next panel or finishes; other action commands are ignored.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class FileChooserActionListener implements ActionListener {


  final FileChooserPanel panel;


  FileChooserActionListener(FileChooserPanel panel) {
    this.panel = panel;
  }


  @Override
  public void actionPerformed(ActionEvent e) {

    if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
      panel.dialog.finish();

  }

}
