package com.miretra.foundation.hinode;

/**
 * Creates node filters by id.
 */
public interface FilterFactory {

  /**
   * Builds the node filter for the given id.
   */
  public abstract NodeFilter createFilter(String id);
  
}
