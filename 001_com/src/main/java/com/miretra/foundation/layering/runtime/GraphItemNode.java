package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;

/**
 * The node a LayeredHierarchyView builds for a graph item of a runtime cell. Unlike a plain cell
 * entity node it holds children: the mirrored subtree of its base node, and for a fixed item the
 * cell's other items and nested cells.
 */
public class GraphItemNode extends LayerCellNode {

  /**
   * The model node of the real view this node mirrors.
   */
  public final ModelNode base;

  public GraphItemNode(Node node, ModelNode base) {
    super(node, base);
    this.base = base;
  }

  /**
   * Always true, unlike a plain cell entity node, so the mirrored subtree and the cell's items can
   * hang below it.
   */
  @Override
  public boolean canHaveChildren() {
    return true;
  }
}
