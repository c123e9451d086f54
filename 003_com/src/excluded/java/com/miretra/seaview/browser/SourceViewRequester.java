/*
 * Accepts requests from a SelectionProvider to show, refresh, jump to a hierarchy node in, or
 * clear the source view.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.HierarchyNode;

public interface SourceViewRequester {

  public void requestSource(SelectionProvider sp);
  public void updateSource(SelectionProvider sp);
  public void requestSourceAt(SelectionProvider sp, HierarchyNode source, int mode);
  public void clearSource(SelectionProvider sp);

}
