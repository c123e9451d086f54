package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;

/**
 * A graph-backed node using a wrapped graph node for its labels, within the
 * architecture view context in which it appears.
 *
 */
public class CellEntityNode extends GraphBackedNode implements CellMetaType {

  /**
   * Supplies the labels; the wrapped graph node goes to the superclass separately.
   */
  private final GraphBackedNode delegate;

  public CellEntityNode(Node graphNode, GraphBackedNode delegate) {
    super(graphNode);
    this.delegate = delegate;
  }

  /**
   * Cell entity nodes can never be moved, so this reason is fixed.
   */
  protected String getMoveBlockedReason(HierarchyNode dest) {
    return "This node is not movable.";
  }

  public boolean isMovable() {
    return false;
  }

  /**
   * Same as in wrapped entity node
   */
  public String getShortLabel(boolean labelPrefs) {
    // The short label is the delegate's path string, not its short label.
    return delegate.getPathString(labelPrefs);
  }

  /**
   * Same as in wrapped entity node
   */
  public String getLongLabel(boolean labelPrefs) {
    return delegate.getLabel(labelPrefs);
  }

  public int getPriority() {
    return 20;
  }

  public String getTypeName() {
    return "Cell Entity Node";
  }

}
