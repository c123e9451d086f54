package com.miretra.widgets.actions;

import com.miretra.logging.HeadwayLogger;

import javax.swing.Action;

/**
 * The handler of an action that nothing handles yet: it logs the action, or throws when it is not
 * to be passed over.
 */
public class UnimplementedAction extends ActionAdapter {

  private final boolean logOnly;

  public UnimplementedAction(boolean logOnly) {
    this.logOnly = logOnly;
  }

  @Override
  public void performAction(Action action) {
    // With logOnly the action is only logged; otherwise the exception goes to whoever performed
    // the action.
    if (logOnly) {
      HeadwayLogger.info("WARNING - unimplemented action: " + action);
    } else {
      throw new IllegalStateException("Unimplemented action " + action);
    }
  }
}
