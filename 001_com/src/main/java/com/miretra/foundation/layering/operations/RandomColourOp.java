/*
 * Gives every cell returned by the diagram's collectCells(true, false) a random palette background
 * and its default foreground; CreateModelOp runs it on a new diagram when colourising.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Palette;

import java.awt.Color;
import java.util.Random;

public class RandomColourOp extends LayeringNode {

  protected final Diagram model;

  public RandomColourOp(Diagram model) {
    this.model = model;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    return model;
  }

  @Override
  public String getLabel() {

    for (LayeringCell next : model.collectCells(true, false)) {

      next.setBackground(pickColour(next));
      next.setForeground(next.getDefaultForeground());

    }

    return null;

  }

  private Random random = new Random();

  /**
   * The cell argument is unused here so that subclasses can choose a colour per cell; the index
   * ranges from 1 to 50.
   */
  protected Color pickColour(LayeringCell cell) {
    return Palette.colorAt(random.nextInt(50) + 1);
  }

}
