package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSSlice;

/**
 * Interface of classes that can be notified of analysis and slice selection events.
 */
public interface AnalysisListener {

  /** Inform the listener that the analysis has been cleared. */
  public void clear();

  /**
   * Inform the listener that a new context has been set.
   */
  public void onContext(AnalysisContext ctx);

  /**
   * Inform the listener that a new analysis has been performed.
   * 
   * @param source  the new analysis
   */
  public void onAnalysis(XSAnalysis source);

  /**
   * Inform the listener that a slice within the current analysis has been
   * selected or deselected, as well as the analysis of focus itself.
   * 
   * @param source    the current analysis
   * @param selected  the selected slice, or null
   */
  public void onSlice(XSAnalysis source,
      XSSlice selected);

}
