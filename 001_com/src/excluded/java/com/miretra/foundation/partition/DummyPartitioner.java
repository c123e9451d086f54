/*
 * Partitioner that leaves the container unchanged yet reports success, with priority -99.
 */
package com.miretra.foundation.partition;

public class DummyPartitioner implements Partitioner {

  @Override
  public String getTitle() {
    return "dummy";
  }

  @Override
  public int getPriority() {
    return -99;
  }

  @Override
  public boolean partition(ContainerNode container) {
    return true;
  }
}
