/*
 * Factory methods; each call builds new instances, and the feedback finder runs on a fresh cycle
 * finder.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.EdgeArrayProvider;
import com.miretra.foundation.graph.a.CycleSearch;

public class Finders {

  public static CycleSearch createCycleFinder() {
    return new CycleFinder();
  }

  public static EdgeArrayProvider createFeedbackFinder() {
    return new FeedbackEdgeFinder(createCycleFinder());
  }
}
