/*
 * Handles the "Add local" button. It owns a file picker that allows only directories and starts at
 * the default repository location. Each click queues an AddLocalTask on the Swing event thread,
 * and that task later reads this picker and this panel.
 */
package com.miretra.seaview.repositories;

import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class AddLocalListener implements ActionListener {

  final FileChooser dialog;
  final RepositoryChooserPanel panel;

  AddLocalListener(RepositoryChooserPanel panel) {
    this.panel = panel;

    this.dialog = FilePickerFactory.getInstance().newPicker();

    dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    dialog.setCurrentDirectory(NewRepositoryPanel.getDefaultRepositoryFile());
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    SwingUtilities.invokeLater(new AddLocalTask(this));

  }
}
