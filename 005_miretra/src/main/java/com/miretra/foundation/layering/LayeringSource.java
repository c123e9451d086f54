package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.ModelProvider;

/**
 * encapsulates the state from which a layering system model can be built
 */
public interface LayeringSource {

  /**
   * @return the codemap <code>ViewFilter</code>
   */
  public Aggregator getCodemapSlicer();

  /**
   * @return the collaboration <code>ViewFilter</code>
   */
  public Aggregator getCollaborationSlicer();

  /**
   * @return the <code>PatternProvider</code>
   */
  public PatternProvider getPatternProvider();

  /**
   * @return the collaboration <code>ViewSpec</code>
   */
  public ModelProvider getCollaborationViewBuilder();
  
  /**
   * @return the codemap <code>ViewSpec</code>
   */
  public ModelProvider getCodemapViewBuilder();

  /**
   * @param spec a view specification
   * @return true if this source supports the specified view
   */
  public boolean supports(ModelProvider spec);
  
}
