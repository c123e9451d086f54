package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;

/**
 * Node wrapping another model node; it cannot be moved and has no children.
 */
public class LayerCellNode extends ModelNode {
  private final ModelNode wrapped;

  private CellMetaNode meta = null;

  public LayerCellNode(Node node, ModelNode wrapped) {
    super(node);
    this.wrapped = wrapped;
  }

  /**
   * The node of the model that this cell node stands for.
   */
  public ModelNode getWrapped() {
    return wrapped;
  }

  /**
   * Links the meta node of the cell this node stands for.
   */
  public void setMeta(CellMetaNode meta) {
    this.meta = meta;
  }

  /**
   * The linked meta node, or null until one is linked.
   */
  public CellMetaNode getMetaNode() {
    return meta;
  }

  /**
   * Every move is refused with this message, whatever the target.
   */
  @Override
  protected String validateTarget(HiNode target) {
    return "This node is not movable.";
  }

  @Override
  public boolean canHaveChildren() {
    return false;
  }

  /**
   * Label and name both come from the wrapped node.
   */
  @Override
  public String getLabel(boolean fullPath) {
    return wrapped.getLabel(fullPath);
  }

  @Override
  public String computeName(boolean fullPath) {
    return wrapped.getName(fullPath);
  }

  /**
   * Returns the same index for every instance.
   */
  @Override
  public int getIndex() {
    return 20;
  }

  @Override
  public String getTypeName() {
    return "Cell Entity Node";
  }
}
