/*
 * Sets the target diagram's locked flag from the stored text when its label is requested, and
 * returns null as the label.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Sets the locked flag of the specified diagram from a textual value.
 * 
 *
 * @arch Layering Service
 */
public class SetFlagOp extends LayeringNode {
  
  public final Diagram target;
  public final String value;

  public SetFlagOp(Diagram target, String value) {
    this.target = target;
    this.value = value;
  }

  public boolean isLeaf() {
    return false;
  }
  
  public Diagram getRowSource() {
    return target;
  }
  
  /**
   * Case and surrounding spaces are ignored: " Yes ", "y" and "TRUE" give true, while null, "no",
   * "1" or any other text gives false.
   */
  protected boolean parseBoolean() {
    if(value ==null) return false;
    
    if(value.trim().toLowerCase().equals("yes") ||
       value.trim().toLowerCase().equals("y") || 
       value.trim().toLowerCase().equals("true")) return true;
    
    return false;
  }
  
  public String getLabel() {
    target.setLocked(parseBoolean());
    return null;
  }
 
  
}
