package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Operation to set a given flag on a Layer
 */
public class SetFlagOp extends LayerAction {

  public final Container2 runtimeNode;

  public final String flagText;

  /**
   * Constructor. Creates op for the given node and flag text
   * 
   */
  public SetFlagOp(Container2 runtimeNode, String flagText) {
    this.runtimeNode = runtimeNode;
    this.flagText = flagText;
  }

  @Override
  public boolean isApplicable() {
    return false;
  }

  @Override
  public Container2 getModel() {
    return runtimeNode;
  }

  /**
   * Surrounding whitespace is ignored. Null, empty or any other text gives false; for example " Y
   * " gives true.
   */
  protected boolean parseFlag() {

    // the flag is false unless explicitly set to "yes","y", or "true" (case insensitive).

    if (flagText != null && (flagText.trim().toLowerCase().equals("yes")
        || flagText.trim().toLowerCase().equals("y") || flagText.trim().toLowerCase().equals(
        "true")))
      return true;
    else
      return false;
  }

  @Override
  public void execute() {
    runtimeNode.setFlag(parseFlag());
  }

}
