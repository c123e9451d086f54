package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSContext;
import com.miretra.seaview.metrics.analysis.XSSlice;

/**
 * A part of the XS report (OffendersTable forwards each call to its parts in order): it shows the
 * analysis of the selected item under the applied XS configuration.
 */
interface SummaryPanel {

  /**
   * Drops the shown analysis.
   */
  void refresh();

  /**
   * The item and configuration of the analysis that follows.
   */
  void updateResult(XSContext result);

  /**
   * Shows the analysis.
   */
  void updateScope(XSAnalysis analysis);

  /**
   * Narrows the shown offenders to those of one slice (a metric of the configuration), or shows
   * them all again when the slice is null.
   */
  void updateScopeFilter(XSAnalysis analysis, XSSlice slice);
}
