/*
 * Pending, irreversible operation that refreshes a layer container, which is also the model it
 * reports; execute does nothing for a null layer or one whose needsRefresh is false.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Operation to refresh a layer. This is a pending operation.
 */
public class RefreshLayerOp extends LayerAction {

  public final Container2 layer;

  public RefreshLayerOp(Container2 layer) {
    this.layer = layer;
  }

  @Override
  public boolean isPending() {
    return true;
  }

  @Override
  public boolean isReversible() {
    return false;
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  public Container2 getModel() {
    return layer;
  }

  @Override
  public void execute() {
    if (layer != null && layer.needsRefresh()) {
      layer.refresh();
    }
  }

}
