/*
 * Handler for actions that have no implementation: in log-only mode perform logs a warning naming
 * the action, and otherwise it throws IllegalStateException.
 */
package com.miretra.widgets.actions;

import com.miretra.logging.HeadwayLogger;

import javax.swing.Action;

public class UnimplementedActionHandler extends BaseAction {

  private final boolean logOnly;

  public UnimplementedActionHandler(boolean logOnly) {
    this.logOnly = logOnly;
  }

  @Override
  public void perform(Action a) {
    if (logOnly) {
      HeadwayLogger.info("WARNING - unimplemented action: " + a);
    } else {
      throw new IllegalStateException("Unimplemented action " + a);
    }
  }

}
