package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;

/**
 * <p>Description: The EmptyCellOp is a LayeringOp that leaves the cells it processes
 * in place instead of skipping them.</p>
 */
public class EmptyCellOp extends LayeringOp {

  /**
   * Call the super class with the cells to process.
   * @param inSelectedCells - a collection of cells
   */
  public EmptyCellOp(Collection inSelectedCells) {
    // Nothing else happens at construction; the override below is the only change from LayeringOp,
    // so processed cells stay where they are.
    super(inSelectedCells);
  }

  /**
   * Over ride the base class method skipCell() so that no cell is skipped.
   * @param inCell Cell
   */
  @Override
  protected void deleteCell(LayeringCell inCell) {
  }

}
