/*
 * Counts scope matches during a single collectOffenders walk.
 */
package com.miretra.foundation.metric;

class SeekState
{
  int count;
  final MetricSeeker seeker;

  SeekState(MetricSeeker seeker)
  {
    this.seeker = seeker;
  }
}
