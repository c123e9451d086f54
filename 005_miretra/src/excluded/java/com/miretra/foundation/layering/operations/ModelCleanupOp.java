/*
 * Wraps a model in a layer action that cleans it on execute; the action always reports itself
 * pending and applicable, and never reversible.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Clean up the model.
 */
public class ModelCleanupOp extends LayerAction {

  public final Container2 model;

  public ModelCleanupOp(Container2 model) {
    this.model = model;
  }

  public boolean isPending() {
    return true;
  }

  public boolean isReversible() {
    return false;
  }

  public boolean isApplicable() {
    return true;
  }

  public Container2 getModel() {
    return model;
  }
  
  public void execute() {
    // Cleanup runs only for a non-null model that reports needing it.
    if (model!=null && model.needsCleanup())
      model.cleanup();
  }
}
