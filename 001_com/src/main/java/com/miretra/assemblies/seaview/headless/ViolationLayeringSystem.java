package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;

/**
 * Layering runtime whose diagram restriction is decided by the owning reporter: a report of the
 * spec diagrams only runs over the physical layering.
 */
class ViolationLayeringSystem extends LSRuntime {

  final HeadlessViolationReporter owner;
  
  ViolationLayeringSystem(HeadlessViolationReporter owner, LayeringModel lsys, boolean clusterOnly) {
    super(lsys, clusterOnly);
    this.owner = owner;
  }

  @Override
  public boolean isPhysical() {
    return owner.isDiagramOnly();
  }
}
