package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;

/**
 * Sets the strict flag of the specified diagram from a textual value.
 */
public class SetEnabledOp extends CellFlagAction {

  public SetEnabledOp(Diagram model, String value) {
    super(model, value);
  }
  
  public boolean isLeaf() {
    return true;
  }

   
  /**
   * Reading the label applies the parsed flag to the diagram's strict setting and returns null.
   */
  public String getLabel() {
    target.setStrict(parseFlag());
    return null;
  }
 
  
}
