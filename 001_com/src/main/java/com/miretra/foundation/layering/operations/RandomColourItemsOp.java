/*
 * Colours each cell that ColourCellsOp hands it with a random palette entry and resets its
 * foreground to the cell's default.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Palette;

import java.util.Collection;
import java.util.Random;

public class RandomColourItemsOp extends ColourCellsOp {

  public RandomColourItemsOp(Diagram root, Collection items) {
    super(root, items);
  }

  private Random random = new Random();

  @Override
  protected void colourCell(LayeringCell next) {
    // nextInt(50) + 1 gives a palette index from 1 to 50, never 0.
    next.setBackground(Palette.colorAt(random.nextInt(50) + 1));
    next.setForeground(next.getDefaultForeground());
  }

}
