package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite cell is a synthetic row formed of a set of sibling cells.
 */
public class CompositeCell extends Row implements Measurable {

  /**
   * -1 marks the cache as empty, so a real index of -1 would be fetched again on every call.
   */
  private int cachedWeight = -1;

  /**
   * Construct a new row contained in the given grid.
   * 
   * @param grid
   *          The grid containing this row.
   */
  protected CompositeCell(Grid2 grid) {
    super(grid);
  }

  /**
   * Caches the superclass result until it is invalidated.
   */
  public final int getIndex() {
    if (cachedWeight == -1)
      cachedWeight = super.getIndex();
    return cachedWeight;
  }

  /** Fast access to the cells contained by this node. */
  public final LayerNode getCell2(int ix) {
    // Every cell in a composite is assumed to be a LayerNode, or the cast throws.
    return (LayerNode) super.getCell(ix);
  }

  /**
   * Sum of the item counts of the cells in this composite.
   */
  public final int countItems() {
    int count = 0;
    for (int i = 0; i < cells.size(); i++)
      count += getCell2(i).countItems();
    return count;
  }

  /**
   * Sum the weight of all children of this node.
   */
  public final int sumWeights() {
    int sum = 0;
    // sum weight on cells
    for (int i = 0; i < cells.size(); i++)
      sum += getCell2(i).getWeight();
    return sum;
  }

  /** Return all items contained in this composite. */
  public final List getItems() {
    List composite_items = new ArrayList();
    for (int i = 0; i < this.cells.size(); i++)
      composite_items.addAll(getCell2(i).getItems());
    return composite_items;
  }

  /**
   * This clears the cache on the child cells as well as on this row.
   */
  void invalidateWeight() {
    cachedWeight = -1;
    for (int i = 0; i < cells.size(); i++)
      getCell2(i).invalidateWeight();
  }

}
