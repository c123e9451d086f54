/*
 * Collects, in pre-order from the schema root, every node whose state at index 2 equals 1. It adds
 * no extra columns, and an empty result gives an empty list.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeModel;
import com.miretra.seaview.browser.common.columns.ColumnSet;

import java.util.ArrayList;
import java.util.List;

public class TaggedItemsSeeker extends NotablesSeekerBase {

  @Override
  protected void buildColumns(ColumnSet columns) {
  }

  @Override
  protected List seek(NodeModel schema) {
    List tagged = new ArrayList();
    collectTagged(schema.root, tagged);
    return tagged;
  }

  private void collectTagged(HiNode n, List tagged) {
    // A parent is added before its children, so the list keeps tree order.
    if (n.getState(2) == 1) {
      tagged.add(n);
    }
    for (HiNode n2: (List<HiNode>) n.getChildNodes())
      collectTagged(n2, tagged);
  }

  @Override
  public String toString() {
    return "Tagged items";
  }

}
