package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;

/**
 * Node wrapping another model node; it cannot be moved and has no children.
 */
public class LayerCellNode extends ModelNode {
  private final ModelNode wrapped;

  public LayerCellNode(Node node, ModelNode wrapped) {
    super(node);
    this.wrapped = wrapped;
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
  public String getLabel(boolean subjective) {
    return wrapped.getLabelText(subjective);
  }

  @Override
  public String computeName(boolean subjective) {
    return wrapped.getNameText(subjective);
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
