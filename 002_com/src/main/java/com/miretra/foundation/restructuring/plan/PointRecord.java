/*
 * Bundles a plan, a source node and a label into one record whose three fields are set once in the
 * constructor.
 */
package com.miretra.foundation.restructuring.plan;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;

class PointRecord {

  public PointRecord( RestructuringPlan owner, HiNode source, String label ) {
    this.owner = owner;
    this.source = source;
    this.label = label;
  }

  final HiNode source;

  final String label;

  final RestructuringPlan owner;

}
