/*
 * Finds cycles by a depth-first search that marks nodes on the graph and keeps the edges of the
 * current path on a stack; nodes, and each node's outgoing edges, are visited in sorted order so
 * the results repeat from run to run.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.a.Cycle;
import com.miretra.foundation.graph.a.CycleSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class CycleFinder implements CycleSearch
{
  @Override
  public List<Cycle> find(Graph g) {
    return search(g, false);
  }

  private List<Cycle> search(Graph g, boolean stopAtFirst) {
    ArrayList<Cycle> cycles = new ArrayList<Cycle>();

    g.clearMarks();

    List<Node> nodes = new ArrayList(g.getNodes());

    // Sorted in place on a copy, so the graph's own node collection is unchanged.
    Collections.sort(nodes);

    for (Node start : nodes) {
      if (!start.marked) {
        visit(cycles, g, start, new Stack<Edge>(), stopAtFirst);
      }
    }

    return cycles;
  }

  /**
   * @return <tt>true</tt> if a cycle was discovered, and the search should
   * halt; <tt>false</tt> otherwise
   */
  private boolean visit(List<Cycle> cycles, Graph g, Node v, Stack<Edge> path,
      boolean stopAtFirst) {
    v.marked = true;

    List<Edge> edges = new ArrayList<Edge>(v.getEdges(0));
    Collections.sort(edges);

    for (Edge e : edges) {
      Node next = e.to;
      if (!next.marked) {
        path.push(e);
        if (visit(cycles, g, next, path, stopAtFirst) && stopAtFirst) {
          return true;
        }
        path.pop();
      } else {
        // The target is already marked, so scan the path for an edge leaving it. For path A→B, B→C
        // and edge C→A, the cycle becomes C→A, A→B, B→C, which meets Cycle's check that the first
        // edge starts where the last ends. A marked node that is not on the current path yields no
        // cycle.
        List cycle = null;
        for (int i = 0; i < path.size(); i++) {
          Edge e2 = path.elementAt(i);

          if (cycle != null)
            cycle.add(e2);
          else if (e2.from == next) {
            // start of cycle ... add these edges to a new list and store it
            cycle = new ArrayList();
            cycle.add(e);
            cycle.add(e2);
          }

        }
        if (cycle != null) {
          // we've discovered a cycle
          cycles.add(new Cycle(cycle));
          if (stopAtFirst)
            return true;
        }
      }

    }

    return false;
  }

}
