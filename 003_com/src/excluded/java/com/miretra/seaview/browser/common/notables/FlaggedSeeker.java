/*
 * Lists the outermost hierarchy nodes whose given flag equals 1. The walk starts at the root node
 * and stops at each match, so descendants of a flagged node are never listed.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.NodeIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the outermost nodes in the hierarchy whose given flag is set to 1.
 */
public class FlaggedSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {

  private final int flag;


  /**
   * Name and description are set here; a later load call replaces them only if the config carries
   * those attributes.
   */
  public FlaggedSeeker(int flag, String name, String description) {
    this.flag = flag;

    this.name = name;
    this.description = description;
  }


  /**
   * Only the decorator column added by AbstractSeeker is shown.
   */
  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    // no columns required
  }


  @Override
  protected List findMatches(Graph root) {
    List result = new ArrayList();

    collectFlagged(root.rootNode, result);

    return result;
  }


  private void collectFlagged(HierarchyNode n, List result) {

    // Only the value 1 counts; any other value, such as 0 or 2, sends the walk on into the
    // children.
    if (n.getFlag(flag) == 1)
      result.add(n);
    else {

      // proceed
      NodeIterator children = n.childIterator();
      while (children.hasNext())
        collectFlagged(children.next(), result);
    }

  }

}
