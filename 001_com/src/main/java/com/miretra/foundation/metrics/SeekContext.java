/*
 * Per-walk state for a seeker: the count of nodes accepted.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.metric.MetricSeeker;

class SeekContext {

  int count;

  final MetricSeeker owner;

  SeekContext(MetricSeeker msb) {
    owner = msb;
  }
}
