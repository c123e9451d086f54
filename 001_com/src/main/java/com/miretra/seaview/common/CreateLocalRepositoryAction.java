package com.miretra.seaview.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Runs the tool bar's create action, then refreshes the repository list.
 */
class CreateLocalRepositoryAction implements ActionListener {

  final RepositoryPanel owner;

  CreateLocalRepositoryAction(RepositoryPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Refreshes after the tool bar action so that a newly created repository appears in the combo.
    owner.toolBar.performAction((Action) null);
    owner.populateRepositories();
  }

}
