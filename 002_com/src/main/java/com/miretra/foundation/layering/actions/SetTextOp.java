/*
 * Renames the target diagram to the stored text when its label is requested, returning null as the
 * label. The text is passed to setName exactly as given, including null.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Sets the name of the specified diagram.
 * 
 *
 * @arch Layering Service
 */
public class SetTextOp extends LayeringNode {
  
  public final Diagram target;
  public final String text;

  public SetTextOp(Diagram target, String text) {
    this.target = target;
    this.text = text;
  }

  public boolean isLeaf() {
    return false;
  }
  
  public Diagram getRowSource() {
    return target;
  }
  
  public String getLabel() {
    target.setName(text);
    return null;
  }

}
