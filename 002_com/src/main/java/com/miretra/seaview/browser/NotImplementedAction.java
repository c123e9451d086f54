/*
 * Placeholder action handler that shows a message dialog over the application frame, stating that
 * the executed action is not yet implemented.
 */
package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class NotImplementedAction extends com.miretra.widgets.action.ActionHandler {

  protected final BrowserController controller;

  public NotImplementedAction(BrowserController controller) {
    super();
    this.controller = controller;
  }

  /**
    * @see com.miretra.widgets.action.ActionHandler#execute(javax.swing.Action)
    */
  @Override
  public void execute(Action a) {

    // The action's string form supplies the name shown in the message.
    JOptionPane.showMessageDialog(controller.getApplication().getFrame(), "The action '" + a + "' is not yet implemented!");

  }

}
