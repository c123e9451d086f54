package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.LayerResolver;

/**
 * Action for releasing a model from its runtime.
 */
public class ReleaseModelOp extends LayerAction {

  final Container2 model;
  
  LayerResolver runtime = null;
  
  /**
   * Construct a new release model operation.
   */
  public ReleaseModelOp(Container2 model) {
    this.model = model;
  }

  public boolean isAllowed() {
    // Not allowed, so a MutableRuntime does not refresh the model before processing this op.
    return false;
  }

  public boolean isApplicable() {
    return true;
  }

  public Container2 getModel() {
    return model;
  }
  
  public void execute() {
    // The model must be attached to a runtime, because a null runtime here would fail.
    model.getRuntime().release(model);
  }
}
