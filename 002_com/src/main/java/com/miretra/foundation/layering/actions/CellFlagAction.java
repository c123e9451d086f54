/*
 * Sets a diagram's enforced flag from a text flag when getLabel runs, returning null; the diagram
 * is also the row source.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

public class CellFlagAction extends LayeringNode {

  public final Diagram target;
  public final String flag;

  public CellFlagAction(Diagram target, String flag) {
    this.target = target;
    this.flag = flag;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    return target;
  }

  /**
   * Parsing is lenient: "TRUE " and "y" give true, while "no", an empty string or null give false.
   */
  protected boolean parseFlag() {
    if (flag != null && (flag.trim().toLowerCase().equals("yes") || flag.trim().toLowerCase().equals("y") || flag.trim().toLowerCase().equals("true"))) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabel() {
    // Any unrecognised text passes false, so it clears enforcement rather than leaving it
    // unchanged.
    target.setEnforced(parseFlag());
    return null;
  }
}
