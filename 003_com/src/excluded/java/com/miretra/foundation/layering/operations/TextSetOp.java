package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * Sets the name of a grid
 */
public class TextSetOp extends AbstractLayer {
  public final Grid target;
  public final String text;

  public TextSetOp(Grid model, String name) {
    this.target = model;
    this.text = name;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public Grid getModel() {
    return target;
  }

  @Override
  public void update() {
    // Sets the name only. The description is set by NameSetOp.
    target.setName(text);
  }
}
