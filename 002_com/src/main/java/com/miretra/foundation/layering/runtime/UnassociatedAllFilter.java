/*
 * Collects graph nodes that no diagram in the model maps to a cell. It replaces collectItems so
 * that every diagram row of dgm's model is checked, not just dgm. As a result, matches is never
 * consulted and always returns false.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;

public class UnassociatedAllFilter extends ItemFilter {

  @Override
  public String getTitle() {
    return "Items not associated with a cell in any diagram";
  }

  @Override
  public String getHint() {
    return null;
  }

  @Override
  public final NodeSet collectItems(Graph graph, RuntimeLayering dgm, LSRCell selection) {
    NodeSet nodes = new NodeSet();

    for (GraphIterator iter = graph.nodeIterator(); iter.hasNext();) {
      Node node = iter.next();
      boolean isAssociatedSomewhere = false;
      // The loop stops at the first diagram that finds a cell: with three diagrams and the node
      // found in the second, the third is not checked.
      for (int i = 0; !isAssociatedSomewhere && i < dgm.getModel().getCount(); i++) {
        // Each row of the model is cast to RuntimeLayering, so every row must be one.
        RuntimeLayering l = (RuntimeLayering) dgm.getModel().getRow(i);
        LSRCell test = l.findNode(node);
        if (test != null) {
          isAssociatedSomewhere = true;
        }
      }

      // A model with zero rows leaves every node unassociated, so every node is collected.
      if (!isAssociatedSomewhere) {
        nodes.add((HiNode) node.item);
      }
    }
    return nodes;
  }

  @Override
  public boolean matches(LSRCell cell, LSRCell selectedCell) {
    return false;
  }

  @Override
  public boolean isAllDiagrams() {
    return true;
  }

  @Override
  public String getLabelFor(LSRCell cell) {
    return "Unassociated items (all diagrams)";
  }
}
