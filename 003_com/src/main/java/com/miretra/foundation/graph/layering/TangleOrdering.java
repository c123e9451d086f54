package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.StronglyConnectedComponents;
import com.miretra.util.keys.Keyed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A graph whose node values are {@link ReachableNode}s. {@link #computeOrder()}
 * works out, for each value, the set of values reachable from it, treating
 * each tangle (strongly connected component) as one unit.
 */
public class TangleOrdering extends Graph {

  /**
   * New nodes must be constructed with the interface ReachableNode as
   * the contained type.
   */
  public interface ReachableNode extends Keyed {

    Set getReach();

    void setReach(Set s);

  }

  /**
   * Merges each tangle into a single node, then sorts the resulting
   * acyclic graph topologically, filling in the reach sets.
   */
  public final void computeOrder() {
    // Both steps disconnect nodes, so afterwards the graph holds no nodes. Only the reach sets on
    // the values carry the result.
    mergeTangles();
    sortAcyclic();
  }

  /**
   * Merges the nodes of each tangle into its first node; all members of
   * a tangle share one reach set.
   */
  private void mergeTangles() {
    final StronglyConnectedComponents scc = new StronglyConnectedComponents(
        this
        );

    for (int c = 0; c < scc.componentCount(); c++) {
      // Copied into a HashSet for the contains checks in linkTangle. Which member becomes the heir
      // follows HashSet order and is arbitrary.
      final Set comp = new HashSet(scc.getComponent(c));

      // Merge the tangle into its first node
      Node heir = null;
      ReachableNode hr = null;
      for (final Iterator si = comp.iterator(); si.hasNext();) {
        final Node n = (Node)si.next();
        final ReachableNode r = (ReachableNode)n.item;

        if (heir == null) { // First element
          heir = n;
          hr = r;
        } else { // Merge it in to the first
          // The member drops its own set and shares the heir's, so every member ends with the same
          // reach. Anything already in its old set is lost.
          r.setReach(hr.getReach());
          hr.getReach().add(r);
          // Edges must be copied to the heir before disconnect removes them.
          linkTangle(heir, n, comp);
          n.removeAllEdges(); // Merged
        }
      } // of iterate over set

    } // of iterate over tangles

  } // of mergeTangles

  /**
   * Moves arcs from the original node (not merged) to the tangle node.
   */
  private void linkTangle(final Node heir, final Node tn, final Set comp) {
    for (byte dir = 0; dir < 2; dir++) {
      for (final EdgeIterator it = tn.iterateEdges(dir); it.hasNext();) {
        final Edge raw = it.next();
        final Node other = raw.getOtherNode(dir);
        // Edges between members are dropped, so the merged node carries no self-loop and cannot
        // block the sort.
        if (!comp.contains(other)) { // Skip edges inside the tangle
          if (dir == 0) {
            heir.getOrCreateEdge(other);
          } else {
            other.getOrCreateEdge(heir);
          }
        }
      }
    }
  } // of linkTangle

  /**
   * Runs the topological sort on the tangle-free graph. Any node left
   * over means a cycle survived, and an IllegalStateException is thrown.
   */
  private void sortAcyclic() {
    topologicalSort();

    // A leftover node means some round found no node without successors, so a cycle survived the
    // merging.
    if (getNodes().size() > 0) { throw new IllegalStateException("Sorry, flawed algorithm!"); }
  }

  private void topologicalSort() {
    final List ready = new ArrayList();
    // Collect those without successors into "ready" list
    for (final NodeIterator ni = nodeIterator(); ni.hasNext();) {
      final Node n = ni.next();
      // A node has no successors only once all of them were removed in earlier rounds, so each
      // successor has already passed on its complete reach.
      if (n.countEdges(0, false) == 0) {
        final ReachableNode rn = (ReachableNode)n.item;
        rn.getReach().add(rn); // Add self

        // Pass the reach on to the direct predecessors
        for (final EdgeIterator ei = n.iterateEdges(1); ei.hasNext();) {
          // A predecessor still has this edge, so it is not in this round's ready list and
          // receives the reach before it is processed.
          final Node pn = ei.next().from;
          final ReachableNode prn = (ReachableNode)pn.item;
          prn.getReach().add(rn);
          prn.getReach().addAll(rn.getReach());
        }

        ready.add(n);
      }
    }

    // Pull them all out
    for (final Iterator ri = ready.iterator(); ri.hasNext();) {
      // Removal waits until the scan ends, so the degrees seen during the scan are those at the
      // start of the round.
      final Node n = (Node)ri.next();
      n.removeAllEdges();
    }

    // Act on ready list
    if (ready.size() > 0) {
      // One recursion level per round, so the stack depth grows with the longest path through the
      // merged graph.
      topologicalSort();
    }
  } // of topologicalSort

  private void visitAll() {
    for (final NodeIterator ni = nodeIterator(); ni.hasNext();) {
      visit(ni.next());
    }
  }

  private void visit(final Node n) {
    if (!n.marked) {
      n.marked = true;

      final ReachableNode rn = (ReachableNode)n.item;
      rn.getReach().add(rn); // Add self

      for (final EdgeIterator ei = n.iterateEdges(0); ei.hasNext();) {
        final Node s = ei.next().to;
        final ReachableNode result = (ReachableNode)s.item;

        // Visit unvisited nodes
        if (!s.marked) {
          visit(s);
        }

        rn.getReach().addAll(result.getReach());
      }
    }
  } // of visit

}
