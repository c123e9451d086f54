/*
 * Narrows the inherited split search to nodes that are both included and fully included, and
 * descends only through such nodes. Each of them whose dependency graph TangleBuilder splits into
 * more than one component is recorded.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.results.NotableEntry;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.tangle.TangleBuilder;

import java.util.List;

/**
 * Reports fully included items whose dependency graph falls apart into more
 * than one group.
 */
public class DesignSplitSeeker extends EntitySplitSeeker {

  protected void collectSplits(HiNode node, List<NotableEntry> splits) {
    if (isFullyIncluded(node) && isIncluded(node)) {
      Graph acg = node.getGraphFor(false);

      TangleBuilder tb = new TangleBuilder(acg, node, false,
          true, true);

      // The entry carries the component count; for example, three disconnected groups give 3.
      if (tb.components.size() > 1)
        splits.add(new NotableEntry(node,
            tb.components.size()));

      NodeIterator ni = node.iterateChildren();
      while (ni.hasNext())
        collectSplits(ni.next(), splits);
    }
  }

}
