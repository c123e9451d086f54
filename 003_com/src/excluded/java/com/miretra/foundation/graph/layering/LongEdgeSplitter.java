package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.value.IntValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A layered graph in which every edge spanning more than one layer is
 * split by dummy nodes, one in each layer it crosses.
 */
public class LongEdgeSplitter extends LayeredGraph {

  public LongEdgeSplitter(final Graph source) {
    super(source);

    /*
     * Create dummy nodes to take up the space.
     */
    int count = 0; // counts dummy nodes added
    // The edge list is copied first, so the edges added below are not visited by this loop.
    final List origEdges = new ArrayList(getEdges());
    for (final Iterator ei = origEdges.iterator(); ei.hasNext();) {
      final com.miretra.foundation.graph.Edge oa = (Edge)ei.next();
      LayeredGraphNode fn = (LayeredGraphNode)oa.from, tn = (LayeredGraphNode)oa.to;

      // Only edges reaching two or more layers higher are split. An edge from layer 1 to layer 4
      // gets dummies in layers 2 and 3 and becomes 1→2, 2→3, 3→4. Edges within a layer or to a
      // lower layer are left alone.
      if (tn.getLayer() - fn.getLayer() > 1) {
        // The original edge is detached from its source, and the chain built below replaces it.
        oa.removeFromFrom();

        for (; tn.getLayer() - fn.getLayer() > 1;) {
          // Add dummy
          count++;
          // count is shared across all edges, so dummy numbers are unique in this graph, starting
          // at 1.
          final LayeredGraphNode dn = (LayeredGraphNode)addNode(new DummyNode(count));
          addToLayer(fn.getLayer() + 1, dn);

          connect(fn, dn);

          fn = dn; // reset
        }

        // Finally...
        connect(fn, tn);
      }
    }

  } // of constructor

  private void connect(final Node from, final Node to) {
    from.connect(to);
  }

  private static class DummyNode extends IntValue {

    public DummyNode(final int index) {
      super(index);
    }

    @Override
    public String toString() {
      return "Dummy " + super.toString();
    }

  }

}
