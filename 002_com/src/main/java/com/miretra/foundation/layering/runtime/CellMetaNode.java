package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hinode.VirtualNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.Pair;

/**
 * A meta node used to represent a layering cell in a HiNode tree.
 */

public class CellMetaNode extends VirtualNode {

  private final LayeringCell cell;

  /**
   * The no-argument form leaves the cell null, so getLabel and computeName throw on such a node;
   * only getKey tolerates it.
   */
  public CellMetaNode() {
    cell = null;
  }
  /**
   * 
   * @param cell is the cell that we represent.
   */
  public CellMetaNode(LayeringCell cell) {
    this.cell = cell;
  }

  /**
   * @return the base cell
   */
  public final LayeringCell getCell() {
    return cell;
  }

  @Override
  public Object getKey() {
    // The class is part of the key so a cell meta node never collides with another node type
    // wrapping the same cell.
    return new Pair(CellMetaNode.class, cell);
  }

  @Override
  public String getTypeName() {
    return "Cell Meta Node";
  }

  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public String getLabel(boolean withId) {
    return cell.toString();
  }

  @Override
  public String computeName(boolean withId) {
    return cell.toString();
  }

  @Override
  public int getIndex() {
    // Fixed ordering index shared by every cell meta node.
    return 10;
  }

  /**
   * Only a single LayerCellNode child whose label equals this node's counts as the delegate.
   */
  public LayerCellNode getDelegate() {
    if (getChildCount() == 1 && getChildNodes().get(0) instanceof LayerCellNode
        && getChildNodes().get(0).getLabel(true).equals(getLabel(true))) {
      return (LayerCellNode) getChildNodes().get(0);
    }
    return null;
  }
}
