package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Delete key of the diagram list: removes the selected diagram, as the remove button does.
 */
class DeleteKeyListener implements ActionListener {

  final DiagramSelectorWindowlet windowlet;

  DeleteKeyListener(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The key does nothing while the remove button is disabled.
    if (windowlet.showAllAction.getAction().isEnabled()) {
      // The action is run with its own Action object, as when its button is pressed.
      windowlet.showAllAction.performAction(windowlet.showAllAction.getAction());
    }
  }
}
