package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;

/**
 * A very simple filtering mechanism for use when deciding if a node matches
 * some criteria or not.                     
 */
public interface NodeFilter
{
  /**
   * Return true when the node meets this filter's criteria.
   */
  public boolean matches(HiNode n);
}
