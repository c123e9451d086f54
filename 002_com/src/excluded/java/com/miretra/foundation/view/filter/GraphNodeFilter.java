package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.EndpointMatcher;
import com.miretra.foundation.hinode.EntityNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * An EndpointMatcher that additionally requires the candidate to be an EntityNode.
 */

public class GraphNodeFilter extends EndpointMatcher  {

  public GraphNodeFilter() {
    super(false);
  }

  /**
   * The candidate must pass the parent check and also be an EntityNode; other HiNode types fail.
   */
  @Override
  protected boolean matches(HiNode candidate, HiNode referenceNode) {
    return super.matches(candidate, referenceNode) && 
            (candidate instanceof EntityNode);
  }
  
}
