/*
 * Handles a repository panel's "Add local" link by preparing one directory picker at construction
 * and, on each click, queuing a task that asks for a repository directory and registers it.
 */
package com.miretra.seaview.common;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class AddLocalRepositoryAction implements ActionListener {

  final ChooserBinder dialog;

  final RepositoryPanel owner;

  AddLocalRepositoryAction(RepositoryPanel owner) {

    this.owner = owner;

    dialog = FileChooserFactory.getInstance().createPicker();
    dialog.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    dialog.setSelectedFile(NewRepositoryPanel.getDefaultLocation());

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Deferred with invokeLater so the dialogs open on the Swing event thread once this event has
    // been handled.
    SwingUtilities.invokeLater(new AddLocalRepositoryTask(this));
  }

}
