package com.miretra.foundation.partition;

/**
 * Splits a ViewGroup into subgroups. getLevel is copied into every ViewGroup created with this
 * partitioner.
 */
public interface Partitioner {

  public int getLevel();
  
  /**
   * Partitions the given group
   */
  public boolean accepts(ViewGroup target);
  
}
