package com.miretra.foundation.hinode;

/**
 * Filters nodes.
 */
public interface NodeFilter  {
  
  /**
   * Shared filter instance that accepts every node.
   */
  public static NodeFilter ACCEPT_ALL = new GlobalFilter();

  /**
   * @param hn
   * @return true if hn is accepted by the filter
   */
  public boolean accepts(HiNode hn);
  
}
