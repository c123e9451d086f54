/*
 * Matches a node whenever the owning seeker's scope accepts it.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;

class ScopeFilter implements NodeFilter
{
  final MetricSeeker seeker;

  ScopeFilter(MetricSeeker seeker)
  {
    this.seeker = seeker;
  }

  @Override
  public boolean matches(HiNode n)
  {

    if (seeker.scope.accepts(n)) {
      return true;
    } else {
      return false;
    }
  }
}
