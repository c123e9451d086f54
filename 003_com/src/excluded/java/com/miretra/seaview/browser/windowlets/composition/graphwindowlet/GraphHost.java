/*
 * Callbacks that graph views use to refresh their host, pass it a selected element, get the
 * current graph and report a mouse press.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.PartitionSlot;

public interface GraphHost {
  public void refresh();
  public void selectElement(HierarchyNode select);
  public PartitionSlot getGraph();
  public void onPress();
}
