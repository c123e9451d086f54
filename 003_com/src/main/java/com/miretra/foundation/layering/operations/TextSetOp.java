/*
 * Applies the stored text through setName on the target Diagram each time getLabel runs. getLabel
 * returns null, and getRowSource returns that Diagram.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

/**
 * Sets the name of a grid
 */
public class TextSetOp extends LayeringNode {
  public final Diagram target;
  public final String text;

  public TextSetOp(Diagram model, String name) {
    this.target = model;
    this.text = name;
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
    target.setName(text);
    return null;
  }
}
