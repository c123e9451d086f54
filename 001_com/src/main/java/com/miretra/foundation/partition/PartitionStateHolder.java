/*
 * Contract for entities, containers and edges that expose their PartitionFlags.
 */
package com.miretra.foundation.partition;

public interface PartitionStateHolder {

  public PartitionFlags getState ();

}
