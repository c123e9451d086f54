package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;

/** Filter that accepts the nodes within a seeker's scope. */
class ScopeFilter implements NodeFilter {
  
  final MetricSeeker owner;

  ScopeFilter(MetricSeeker owner) {
    this.owner = owner;
  }
  
  /**
   * Accepts exactly the nodes the owner's scope contains, reading the scope on every call.
   */
  @Override
  public boolean accepts(HiViewNode n) {

    // check scope
    if (owner.scope.accepts(n))
      return true;
    
    return false;

  }
}
