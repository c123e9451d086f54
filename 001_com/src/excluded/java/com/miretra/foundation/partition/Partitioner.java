package com.miretra.foundation.partition;

public interface Partitioner {
  
  /**
   * The title in plain English describing the partitioner.
   * 
   * @return user-friendly title
   */
  abstract String getTitle();

  /**
   * The priority becomes a new container's depth, which selects its type name.
   */
  abstract int getPriority();
  
  abstract boolean partition(ContainerNode container);
}
