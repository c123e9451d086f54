package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Cycle;
import com.miretra.foundation.graph.DerivedEdge;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphAnalyzer;
import com.miretra.foundation.graph.GraphCopy;
import com.miretra.foundation.graph.GraphElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Selects a feedback edge set by repeatedly finding all cycles and
 * removing, from each cycle not yet broken, the edge with the highest
 * score accumulated from the weights of the cycles it lies on.
 */
public class CyclicWeightFESCalculator extends AbstractFesCalculator {

  public CyclicWeightFESCalculator(final GraphAnalyzer ca) {
    super(ca);
  } // of constructor

  public String getName() {
    return "CyclicWeight-driven FESCalculator";
  }

  public Edge[] selectEdges(final Graph g) {
    final Set fesSet = new HashSet();
    // Edges are cut in a copy, so g keeps all its edges; only the returned source edges refer to
    // g.
    final WeightGraph wg = new WeightGraph(g);

    while (true) {

      // Quit if no more cycles
      final List cycles = cycleFinder.findCycles(wg);
      // Stops only when the copy has no cycle left. Each round's picks are detached before the
      // next search.
      if (cycles.size() == 0) {
        break;
      }

      // Reset
      for (final EdgeIterator wai = wg.edgeIterator(); wai.hasNext();) {
        final WeightedArc wa = (WeightedArc)wai.next();
        // Scores are rebuilt from scratch each round because the set of cycles changes after
        // removals.
        wa.weight2 = 0;
      }

      // Increment according to cycle weight
      for (final Iterator ci = cycles.iterator(); ci.hasNext();) {
        final Cycle c = (Cycle)ci.next();
        final int maxOvershoot = c.getWeight();
        for (int i = 0; i < c.size(); i++) {
          final WeightedArc wa = (WeightedArc)c.getEdge(i);
          // An edge scores the cycle weight minus its own weight, summed over its cycles. On a
          // cycle of weight 10, an edge of weight 3 gains 7 and one of weight 7 gains 3, so
          // lighter edges on many cycles are cut first.
          wa.weight2 += maxOvershoot - wa.getWeight();
        }
      } // of iterate over cycles

      // Spot the weakest link in each
      for (final Iterator ci = cycles.iterator(); ci.hasNext();) {
        final Cycle c = (Cycle)ci.next();

        // A cycle already broken by an earlier pick, in this round or before, yields null and is
        // skipped.
        final Edge wa = pickNode(c, fesSet);

        if (wa != null) {
          wa.removeFromFrom();
          fesSet.add(wa);
        }

      } // EOF iterate over cycles

    } // of loop

    final Edge fes[] = new Edge[fesSet.size()];
    int i = 0;
    for (final Iterator fei = fesSet.iterator(); fei.hasNext();) {
      // Maps the copy's edges back to their edges in g. HashSet iteration makes the array order
      // arbitrary.
      fes[i] = ((DerivedEdge)fei.next()).getSourceEdge();
      i++;
    }
    return fes;
  } // of selectEdges

  private Edge pickNode(final Cycle c, final Set selected) {
    WeightedArc wa = null;
    for (int i = 0; i < c.size(); i++) {
      final WeightedArc ca = (WeightedArc)c.getEdge(i);

      // If any are already selected the cycle is broken
      if (selected.contains(ca)) {
        return null;
      }

      // Strict greater-than keeps the first edge in cycle order when scores tie.
      if ((wa == null) || (ca.weight2 > wa.weight2)) {
        wa = ca;
      }
    }

    return wa;
  } // of pickNode

  private class WeightedArc extends DerivedEdge {

    private int weight2 = 0;

    WeightedArc(final GraphElement from, final GraphElement to, final Edge fe) {
      super(from, to, fe);
    }

  }

  // of WeightedArc

  private class WeightGraph extends GraphCopy {

    WeightGraph(final Graph toCopy) {
      super(toCopy);
    }

    @Override
    public DerivedEdge createEdge(final GraphElement from,
        final GraphElement to,
        final Edge copied) {
      return new WeightedArc(from, to, copied);
    } // of createEdge

  }

}
