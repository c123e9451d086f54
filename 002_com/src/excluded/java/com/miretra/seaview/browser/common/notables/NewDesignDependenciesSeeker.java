package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.DependencyUtil;
import com.miretra.foundation.hinode.Edge;
import com.miretra.foundation.hinode.EdgeMapper;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.results.NotableEntry;
import com.miretra.foundation.links.LinkSet;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports parents of included items that have a flagged edge to another included
 * item, where exactly one group of links joins the two. Each parent is reported once.
 */
public class NewDesignDependenciesSeeker extends NotablesSeekerBase {

  protected void buildColumns(GridPanel panel) {
    panel.addColumn(new Column());
    panel.setSort(true, 1); // sort on the second column.
  }

  /**
   * Walks every model edge, and at most one entry is kept for each parent.
   */
  public List<NotableEntry> seek(Scope pScope) {
    List changes = new ArrayList();

    Map parentToChangesMap = new HashMap();

    EdgeIterator ecgi = pScope.model.graph.edges();
    while (ecgi.hasNext()) {
      com.miretra.foundation.graph.Edge edge = ecgi.next();

      // only edges carrying flag 16777216
      if (!edge.hasFlag(16777216))
        continue;

      try {
        // map the graph edge onto an edge between nodes
        Edge mappedEdge = new EdgeMapper(pScope, edge).map();
        if (mappedEdge == null)
          continue;

        // skip if this parent is already being reported on
        HiNode parentContainer = mappedEdge.getNode((byte) 0);
        // Only the first qualifying edge per parent produces an entry, so later edges from that
        // parent are skipped.
        if (parentToChangesMap.get(parentContainer.getParent2()) != null)
          continue;

        // the edge must connect two included items
        HiNode start = parentContainer;
        HiNode end = mappedEdge.getNode((byte) 1);
        if (!isIncluded(start) || !isIncluded(end))
          continue;

        // The entry's weight is that of this link set, and is kept only when exactly one group of
        // links joins the two items.
        LinkSet dockings = new LinkSet(start, end, true);

        if (DependencyUtil.countGroups(dockings) == 1) {

          NotableEntry changeInSubsystem = new NotableEntry(start.getParent2(), dockings
              .getWeight());
          changes.add(changeInSubsystem);
          parentToChangesMap.put(start.getParent2(), changeInSubsystem);
        }
      } catch (Exception e) {
      }
    }

    return changes;
  }

}
