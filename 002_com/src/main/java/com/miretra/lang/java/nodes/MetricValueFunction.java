/*
 * Supplies the CCX value for a node: a method's complexity as an Integer, or null for non-methods
 * and negative complexities.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.metric.ValueFunction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.graph2.MethodNode;

/**
 * Get the value for a MemberNode.
 */
class MetricValueFunction implements ValueFunction {

  final boolean includeInherited;

  MetricValueFunction(boolean includeInherited) {
    this.includeInherited = includeInherited;
  }

  @Override
  public Number computeValue(HiNode node) {
    Number value = null;

    if (node instanceof MemberNode) {
      MemberNode memNode = (MemberNode) node;

      if (memNode.isMethod()) {
        MethodNode mel = (MethodNode) memNode.getXbMember();
        // Example: complexity 4 gives 4, while -1 gives null so the node has no value.
        if (mel.getComplexity(includeInherited) >= 0) {
          value = new Integer(mel.getComplexity(includeInherited));
        }
      }
    }

    return value;
  }
}
