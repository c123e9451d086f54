/*
 * Callback that receives the hierarchy node picked by a double click.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;

public interface DoubleClickHandler {
  public void handleDoubleClick(HierarchyNode node);
}
