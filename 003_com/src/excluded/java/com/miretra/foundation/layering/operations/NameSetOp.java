package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * sets the description of a grid
 */
public class NameSetOp extends AbstractLayer {
  public final Grid target;
  public final String name;

  public NameSetOp(Grid grid, String name) {
    this.target = grid;
    this.name = name;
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
    // Only the description changes. The grid's name is set by TextSetOp.
    target.setDescription(name);
  }
}
