package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * sets the enforced flag of a grid from a yes/y/true text
 */
public class FlagSetOp extends AbstractLayer {
  public final Grid target;
  public final String value;

  public FlagSetOp(Grid model, String active) {
    this.target = model;
    this.value = active;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public Grid getModel() {
    return target;
  }
  
  /**
   * Matching ignores case and surrounding spaces. Null or any other text, such as "no" or "1",
   * gives false.
   */
  protected boolean parseFlag() {
    if ( value != null && ( 
        value.trim().toLowerCase().equals("yes") || 
        value.trim().toLowerCase().equals("y") || 
        value.trim().toLowerCase().equals("true") 
    )) {
      return true;
    } else {
      return false;
    }    
  }

  @Override
  public void update() {
    target.setEnforced(parseFlag());
  }
}
