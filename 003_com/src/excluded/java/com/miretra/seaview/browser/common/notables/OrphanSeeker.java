/*
 * Lists each element with no dependency in either direction in the graph projection that matches
 * the current hierarchy. Every projection node for which both degree queries return zero is mapped
 * back to its hierarchy node. Nodes without a counterpart are dropped, and with no projection the
 * result is empty.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.seaview.browser.common.projection.GraphProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns elements which have no dependencies in either direction.
 */
public class OrphanSeeker extends AbstractSeeker {


  /**
   * Only the decorator column added by AbstractSeeker is shown.
   */
  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
  }


  @Override
  protected java.util.List findMatches(Graph root) {
    List result = new ArrayList();

    // get the graph currently at the same abstraction as the 'root'
    GraphProjection hgs = GraphProjection.forHierarchy(host, root);

    if (hgs != null) {

      NodeIterator it = hgs.getGraph().nodeIterator();
      while (it.hasNext()) {
        Node node = it.next();

        // Both degree queries must be zero; a node with a single edge in one direction is
        // excluded.
        if (node.getDegree(0, false) == 0 && node.getDegree(1, false) == 0) {
          HierarchyNode hn = root.findNode(node);
          if (hn != null)
            result.add(hn);
        }

      }

    }

    return result;
  }

  @Override
  public String toString() {
    return "Orphans";
  }
}
