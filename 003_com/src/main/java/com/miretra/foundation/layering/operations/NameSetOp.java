/*
 * Sets the description of the target Diagram to the stored name each time getLabel is called.
 * getLabel itself returns null, and getRowSource returns the same Diagram.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

/**
 * sets the description of a grid
 */
public class NameSetOp extends LayeringNode {
  public final Diagram target;
  public final String name;

  public NameSetOp(Diagram grid, String name) {
    this.target = grid;
    this.name = name;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    return target;
  }

  @Override
  public String getLabel() {
    target.setDescription(name);
    return null;
  }
}
