/*
 * Wraps a graph node as an item node whose name and title come from a separate cell node. It
 * refuses moves: it reports itself as not movable and returns a fixed error for any destination.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemNode;

/**
 * An entity node shadowing a cell node.
 */
public class CellEntityNode extends ItemNode implements DiagramNode {
  
  private final ItemNode cellNode;
  
  public CellEntityNode(GraphNode item, ItemNode cellNode) {
    super(item);
    this.cellNode = cellNode;
  }

  protected String getMoveError(Item dest) {
    return "This node is not movable.";
  }
  
  public boolean isMovable() {
    return false;
  }

  public String getName(boolean simple) {
    // Naming is delegated, so this node always shows the cell node's name.
    return cellNode.getNodeName(simple);
  }
  
  public String getTitle(boolean withHierarchy){
    return cellNode.getNodeTitle(withHierarchy);
  }

  public int getSortOrder() {
    return 20;
  }

  public String getTypeName() {
    return "Cell Entity Node";
  }
}
