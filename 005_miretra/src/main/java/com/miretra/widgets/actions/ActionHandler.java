package com.miretra.widgets.actions;

import javax.swing.AbstractButton;

/**
 * Creates the buttons of a RadioActionGroup and is notified when its selection changes.
 * 
 */
public interface ActionHandler {

  /**
   * Called after a RadioActionGroup has updated its buttons' selection.
   */
  public void groupChanged(RadioActionGroup group);

  public AbstractButton createButton(HandlerAction action);
}
