/*
 * Predicate deciding whether a view node is accepted by a seeker.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;

public interface NodeFilter {

  boolean accepts(HiViewNode node);
}
