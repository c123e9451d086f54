package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.EndpointMatcher;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * An EndpointMatcher that additionally requires the candidate to be an ModelNode.
 */

public class GraphNodeFilter extends EndpointMatcher  {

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
