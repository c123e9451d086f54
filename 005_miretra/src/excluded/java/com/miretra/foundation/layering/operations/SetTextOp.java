package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Operation to apply a pattern to a layer table cell.
 */
public class SetTextOp extends LayerAction {

  public final Container2 runtimeNode;

  public final String text;

  /**
   * Constructor. Creates op for the given node and text
   * 
   * @param text the pattern text to apply
   * @param runtimeNode the destination layer to apply text to
   */
  public SetTextOp(Container2 runtimeNode, String text) {
    this.runtimeNode = runtimeNode;
    this.text = text;
  }

  @Override
  public boolean isApplicable() {
    return false;
  }

  @Override
  public Container2 getModel() {
    return runtimeNode;
  }

  @Override
  public void execute() {
    // Sets the node text directly, which differs from setLayerText used by SetTextOp2.
    runtimeNode.setText(text);
  }

}
