package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Operation to apply text to a layer table cell.
 */
public class SetTextOp2 extends LayerAction {

  public final Container2 runtimeNode;

  public final String text;

  /**
   * Constructor. Creates op to set the given text for the specified layer
   * 
   * @param runtimeNode the destination layer to apply text to
   * @param text the pattern text
   */
  public SetTextOp2(Container2 runtimeNode, String text) {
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
    // Uses setLayerText, whereas SetTextOp calls setText.
    runtimeNode.setLayerText(text);
  }

}
