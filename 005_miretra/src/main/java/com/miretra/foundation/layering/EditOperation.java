package com.miretra.foundation.layering;

import com.miretra.widgets.layering.actions.LayerAction;

/**
 * Implemented by Context, which can instead forward each action to another EditOperation set as
 * its delegate.
 */
public interface EditOperation {
  
  /**
   * immediately performs the specified action
   */
  public void apply(LayerAction action);
  
}
