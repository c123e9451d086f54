package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.widgets.actions.ActionAdapter;

/**
 * The browser's handler of actions that have no handler of their own: it tells the user that the
 * action is not implemented yet.
 */
public class InputUtils extends ActionAdapter {

  protected final BrowserController controller;

  public InputUtils(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void performAction(Action action) {
    // Modal over the main frame; the action's toString() names it in the message.
    JOptionPane.showMessageDialog(controller.getApplication().getFrame(),
        "The action '" + action + "' is not yet implemented!");
  }
}
