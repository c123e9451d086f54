package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Provides a default action response delegate framework for a CommandAction. Subclasses 
 * are the delegates that actually perform procedures when the action is invoked. 
 * 
 */
public abstract class ActionAdapter {
		
  /**
   * By default, just perform the default action. Subclasses may override this to make
   * use of the event.
   */
  public void handle(Action src, ActionEvent e) {
    // The default ignores the event.
    performAction(src);
  }
  
  /**
   * Implement the functionality of the handler here.
   */
  public abstract void performAction(Action action);

  /**
   * Register CommandAction with ActionHandler
   */  
  public void attach(CommandAction registrable) {}
  
  /**
   * Convenience to avoid casts when simply wanting to retrieve a value. Overridden by 
   * subclasses that hold one.
   */
  public Object getValue() {
    // Null unless a subclass holds a value.
    return null;
  }
}
