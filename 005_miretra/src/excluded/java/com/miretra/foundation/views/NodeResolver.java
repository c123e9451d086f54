package com.miretra.foundation.views;

/**
 * Mechanism for obtaining node instances from a view tree.
 * 
 */
public interface NodeResolver {

  /**
   * Resolve the node within the given view instance.
   * 
   * @param view
   *          the view to resolve within
   * @return the node in the given view instance
   */
  public Item resolve(ItemTree view);
}
