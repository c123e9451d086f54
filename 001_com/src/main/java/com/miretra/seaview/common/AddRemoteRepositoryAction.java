/*
 * Handles the "Add remote" link by prompting for a web repository URL over the given parent
 * component. Unless the prompt is cancelled, it hands a proxy for that URL to the panel to
 * prioritize.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.RepositoryProxy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

class AddRemoteRepositoryAction implements ActionListener {

  final Component parent;

  final RepositoryPanel owner;

  public AddRemoteRepositoryAction(RepositoryPanel owner, Component parent) {
    this.owner = owner;
    this.parent = parent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    URL url = RepositoryPanel.promptWebRepository(parent, null);
    if (url != null) {
      owner.prioritizeRepository(new RepositoryProxy(url));
    }

  }
}
