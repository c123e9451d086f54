/*
 * Turns a text value into the enforced flag of a Diagram. The flag is written each time getLabel
 * is called, and getLabel returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

/**
 * sets the enforced flag of a grid from a yes/y/true text
 */
public class FlagSetOp extends LayeringNode {
  public final Diagram target;
  public final String value;

  public FlagSetOp(Diagram model, String active) {
    this.target = model;
    this.value = active;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    return target;
  }
  
  protected boolean parseFlag() {
    // The value is trimmed and lower-cased before the comparison, so " YES " gives true, while
    // null, "1" or "no" give false.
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
  public String getLabel() {
    target.setEnforced(parseFlag());
    return null;
  }
}
