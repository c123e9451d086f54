package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * An action handler that does nothing.
 *
 */
public class NoOpAction extends BaseAction {

  /**
   * A shared stateless instance; the constructor is private.
   */
  private static NoOpAction INSTANCE = new NoOpAction();
  
  private NoOpAction() {}
  
  public static NoOpAction getInstance() {
    return INSTANCE;
  }
  
  @Override
  public void perform(Action action) {
    // no op    
  }

}
