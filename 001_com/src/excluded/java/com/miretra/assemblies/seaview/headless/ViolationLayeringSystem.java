package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;

/**
 * Layering runtime whose diagram restriction is decided by the owning reporter.
 */
class ViolationLayeringSystem extends LSRuntime {

  final HeadlessViolationReporter owner;
  
  ViolationLayeringSystem(HeadlessViolationReporter owner, LayeringModel lsys, boolean clusterOnly) {
    super(lsys, clusterOnly);
    this.owner = owner;
  }

  @Override
  public boolean restrictToDiagrams() {
    return owner.isDiagramOnly();
  }
}
