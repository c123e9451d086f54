package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.EdgeSelector;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects feedback edges from the order of a {@link NodeSequence}.
 */
public class NodeSequenceFESCalculator implements EdgeSelector {

  public String getName() {
    return "NodeSequence-driven FESCalculator";
  }

  /**
   * @return every edge whose target comes later in the node sequence
   * than its source.
   */
  public Edge[] selectEdges(final Graph g) {
    // The selected edges belong to g itself, not to a copy, so callers that detach them change g.
    final List fesSet = new ArrayList();
    final NodeList seq = new NodeSequence(g);

    for (int i = 0; i < seq.size(); i++) {
      for (final EdgeIterator ei = seq.getNode(i).edgeIterator(0); ei.hasNext();) {
        final Edge fa = ei.next();
        // Only edges pointing later in the sequence are chosen, and a self-loop compares i with i.
        // indexOf makes this a linear search for each edge.
        if (seq.indexOf(fa.to) > i) {
          fesSet.add(fa);
        }
      }
    }

    final Edge fes[] = new Edge[fesSet.size()];
    fesSet.toArray(fes);
    return fes;
  }

}
