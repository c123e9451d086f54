package com.miretra.lang.java.nodes;

import com.miretra.foundation.metrics.MetricFunction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.graph2.MethodElement;

/**
 * Get the value for a MemberNode.
 */
class MetricValueFunction implements MetricFunction {

  final boolean includeInherited;

  MetricValueFunction(boolean includeInherited) {
    this.includeInherited = includeInherited;
  }

  @Override
  public Number getValue(HiNode node) {
    Number value = null;

    if (node instanceof MemberNode) {
      MemberNode memNode = (MemberNode) node;

      if (memNode.isMethod()) {
        MethodElement mel = (MethodElement) memNode.getXbMember();
        // A negative complexity means no value, so null is returned instead.
        if (mel.getComplexity(includeInherited) >= 0) {
          // Non-methods also return null, so only methods ever get this value.
          value = new Integer(mel.getComplexity(includeInherited));
        }
      }
    }

    return value;
  }
}
