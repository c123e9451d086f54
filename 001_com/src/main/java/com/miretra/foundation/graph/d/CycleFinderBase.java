/*
 * Base for edge-array providers that find cycles through the cycle search supplied at
 * construction.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.EdgeArrayProvider;
import com.miretra.foundation.graph.a.CycleSearch;

public abstract class CycleFinderBase implements EdgeArrayProvider
{
  protected final CycleSearch finder;
  
  public CycleFinderBase(CycleSearch finder) {
    this.finder = finder;
  }
}
