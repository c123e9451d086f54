package com.miretra.foundation.layering;

import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.ViewSpec;

/**
 * encapsulates the state from which a layering system model can be built
 */
public interface LayeringSource {

  /**
   * @return the codemap <code>ViewFilter</code>
   */
  public ViewFilter getCodemapSlicer();

  /**
   * @return the collaboration <code>ViewFilter</code>
   */
  public ViewFilter getCollaborationSlicer();

  /**
   * @return the <code>PatternProvider</code>
   */
  public PatternProvider getPatternProvider();

  /**
   * @return the collaboration <code>ViewSpec</code>
   */
  public ViewSpec getCollaborationViewBuilder();
  
  /**
   * @return the codemap <code>ViewSpec</code>
   */
  public ViewSpec getCodemapViewBuilder();

  /**
   * @param spec a view specification
   * @return true if this source supports the specified view
   */
  public boolean supports(ViewSpec spec);
  
}
