package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;

/**
 * A pruner that removes only the attributes of active metrics.
 */

public class TypedItemPruner extends ItemPruner {

  public TypedItemPruner() {
    super();
  }

  // INHERITED
  @Override
  protected boolean shouldPrune(Descriptor m) {
    // Only active metrics are pruned. SimpleMetric and RedirectMetric report inactive, so their
    // attributes stay.
    return m.isActive();
  }

}
