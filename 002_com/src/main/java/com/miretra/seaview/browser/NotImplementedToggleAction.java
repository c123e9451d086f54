/*
 * Placeholder toggle handler that shows a dialog over the application frame on every selection
 * change, on or off, stating that the toggle action is not yet implemented.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class NotImplementedToggleAction extends SelectableHandler {

  protected final BrowserController controller;

  public NotImplementedToggleAction(BrowserController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public void selectionChanged(Action action, boolean selected) {

    JOptionPane.showMessageDialog(controller.getApplication().getFrame(), "The toggle action '" + action + "' is not yet implemented!");

  }

}
