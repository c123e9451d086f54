package com.miretra.foundation.metrics;

import com.miretra.foundation.hinode.HiNode;

/**
 * Decides whether a node takes part in a metric search.
 */
public interface NodeFilter {

  boolean accepts(HiNode node);
}
