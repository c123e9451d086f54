/*
 * Does all of its work in the constructor. First it finds the members: the graph nodes whose
 * hierarchy node is the given node or lies below it. Then, for each edge direction 0 and 1,
 * sets[dir] gets every non-member reached by one edge from a member, and closures[dir] gets every
 * node reachable from those by further edges in the same direction. analyze reads direction 0 as
 * suppliers and 1 as consumers.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds the sets produced by the collab analysis.
 *
 */
public class CollabSetBuilder {

  final HiNode model;

  final Set members;

  final Set sets[];

  final Set closures[];

  final CollabAnalysis analysis;

  CollabSetBuilder(CollabAnalysis analysis, HiNode model) {
    super();
    this.analysis = analysis;

    members = new HashSet();
    sets = new Set[] { new HashSet(), new HashSet() };
    closures = new Set[] { new HashSet(), new HashSet() };

    this.model = model;

    NodeIterator iter = analysis.graph.nodeIterator();
    while (iter.hasNext()) {
      Node curNode = iter.next();
      HiNode siblingOfSelected = model.getView().getNodeFor(curNode, true);
      if (siblingOfSelected.hasAncestorOrSelf(model))
        members.add(curNode);
    }

    // identify suppliers and consumers
    for (byte dir = 0; dir < 2; dir++) {

      for (Node node : (Set<Node>) members) {

        EdgeIterator edges = node.iterateEdges(dir);

        while (edges.hasNext()) {

          Node offDepNode = edges.next().getOtherNode(dir);

          // A node reached from several members is added once, and its closure is walked once.
          if (!members.contains(offDepNode) && !sets[dir].contains(offDepNode)) {

            sets[dir].add(offDepNode);
            collectClosure(offDepNode, dir);
          }
        }
      }
    }

  }

  private void collectClosure(Node node, byte dir) {

    // Visited nodes end the recursion, so cycles terminate. The depth still grows with the longest
    // chain of edges.
    if (closures[dir].contains(node))
      return;

    closures[dir].add(node);

    EdgeIterator iter = node.iterateEdges(dir);

    while (iter.hasNext()) {
      Node ndSupp = iter.next().getOtherNode(dir);
      // Paths through members are not followed, so the node's own items never enter a closure.
      if (!members.contains(ndSupp))
        collectClosure(ndSupp, dir);
    }
  }

}
