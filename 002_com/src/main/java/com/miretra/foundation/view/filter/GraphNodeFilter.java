package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.DirectRollup;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * A DirectRollup that additionally requires the candidate to be an ModelNode.
 */

public class GraphNodeFilter extends DirectRollup  {

  public GraphNodeFilter() {
    super(false);
  }

  /**
   * The candidate must pass the parent check and also be an ModelNode; other HiNode types fail.
   */
  @Override
  protected boolean matches(HiNode candidate, HiNode referenceNode) {
    return super.matches(candidate, referenceNode) && 
            (candidate instanceof ModelNode);
  }
  
}
