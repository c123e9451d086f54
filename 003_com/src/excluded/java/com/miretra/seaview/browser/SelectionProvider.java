/*
 * Supplies a selection together with its source graph, path and status text for source viewing.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;

public interface SelectionProvider {

  public Graph getSourceModel();
  public SourceSelection getHiSelection();
  public String getSourcePath();
  public String getStatusText();

}
