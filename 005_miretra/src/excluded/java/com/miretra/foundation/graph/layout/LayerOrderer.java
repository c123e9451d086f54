package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.GraphEdge;

import java.util.Comparator;

public class LayerOrderer {

  /**
   * Indexed by the direction byte, 0 or 1.
   */
  private static final Comparator[] comparators =
    new Comparator[] { new DirectionComparator((byte) 0), new DirectionComparator((byte) 1)
      };

  public void orderLayers(LayoutGraph graph) {

    // Goes from the bottom pair upward, so layer 0 is only ever the upper layer of a pair.
    for (int i = graph.getLayerCount() - 1; i > 0; i--) {

      // for each pair of layers in turn from the bottom
      graph.logLine("Phase1: upper=" + (i - 1) + " and lower=" + i);
      sweep(graph, i, i - 1);

    } // for i = layers.length - 1

  } // orderLayers

  // will do up to five sweeps over the specified lower and upper layers, stopping
  // early when there are no further changes
  private void sweep(LayoutGraph graph, int i, int m) {

    // Capped at five rounds, so an ordering that never settles still ends.
    for (int q = 0; q < 5; q++) {

      boolean changed1 = orderLayer(graph, m, (byte) 0);

      // then sort layer i
      boolean changed2 = orderLayer(graph, i, (byte) 1);

      // now check if anything changed
      if (!changed1 && !changed2)

        break;

    } // for doing n up and down sweeps

  } // sweep

  private boolean orderLayer(LayoutGraph graph, int i, byte dir) {

    LayoutNode[] nodes = graph.nodesInLayer(i);

    // initialize the barycentre
    for (int q = 0; q < nodes.length; q++)

      nodes[q].average(dir, true);

    // The comparator reads cached averages without recomputing them, so the loop above must fill
    // them first.
    return graph.sortLayer(i, comparators[dir]);

  }


  // up to three rounds of crossing checks between the two layers, sweeping again
  // after each round that does not report changes in both directions
  private void reduceCrossings(LayoutGraph graph, int p, int q) {

    for (int c = 0; c < 3; c++) {

      boolean changed1 = crossings(graph.nodesInLayer(p), graph.nodesInLayer(q), (byte) 1);
      boolean changed2 = crossings(graph.nodesInLayer(q), graph.nodesInLayer(p), (byte) 0);

      if (changed1 && changed2)

        break;

      else

        sweep(graph, p, q);

    } // for c

  } // reduceCrossings

  private boolean crossings(LayoutNode[] nA, LayoutNode[] nB, byte dir) {
    return false;
  }

  // ======================
  // some classes
  // ======================

  private static class DirectionComparator implements Comparator {

    final byte dir;

    DirectionComparator(byte dir) {
      this.dir = dir;
    }

    public int compare(Object o1, Object o2) {

      LayoutNode d1 = (LayoutNode) o1;
      LayoutNode d2 = (LayoutNode) o2;

      int i = compareValues(d1.average(dir, false), d2.average(dir, false));

      if (i == 0) {
        // Ties are broken by the average in the other direction. That value is cached and is only
        // as current as its last resolve.
        i = compareValues(d1.average(GraphEdge.opposite(dir), false), d2.average(
            GraphEdge.opposite(dir),
            false));
      }

      return i;

    } // compare

    private int compareValues(double avg1, double avg2) {

      if (avg1 > avg2) {
        return 1;
      } else if (avg1 < avg2) {
        return -1;
      } else {
        return 0;
      }

    } // compareValues

  } // DirectionComparator

}
