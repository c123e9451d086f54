package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rollup edge that keeps the edges it aggregates.
 */
public class RollupEdge extends Edge {

  /**
   * The edges aggregated by this rollup edge
   * @see #addChild(Edge, boolean)
   */
  protected final List children = new ArrayList();

  /**
   * Primary child. See {@link #addChild(Edge, boolean)}
   */
  private Edge primaryChild;

  /**
   * Constructor RollupEdge.
   * 
   * @param source
   * @param target
   */
  public RollupEdge(Node source, Node target) {
    super(source, target);
  }

  /**
   * Add given edge to list of children, ie the set of rolled up edges.
   * 
   * @param e the edge
   * @param primary true if the edge becomes the primary child
   * @see EdgeFlags#applyFlags(Edge, Edge, boolean)
   */
  protected void addChild(Edge e, boolean primary) {

    // Duplicates are not checked. A later primary edge replaces the earlier one.
    children.add(e);

    if (primary)
      this.primaryChild = e;

  }

  /**
   * Recalculate all of the rollup edges in the given graph.
   */
  public static void rollupAll(Graph g) {

    EdgeIterator it = g.edgeIterator();
    // The cast requires every edge to be a RollupEdge, as RollupGraph creates them.
    while (it.hasNext())
      ((RollupEdge) it.next()).recalc();

  }

  /**
   * Recalculate edge attributes from the aggregated edges.
   */
  public void recalc() {

    // Flags are reset and then reapplied from every child, so recalc gives the same result when
    // repeated.
    setFlags(0);
    for (Edge e : (List<Edge>) children) {
      EdgeFlags.applyFlags(e, this, e == primaryChild);
    }

  }

  /**
   * Returns a read-only list of aggregated edges. See
   * {@link #addChild(Edge, boolean)}.
   */
  public List getChildren() {
    // A read-only view, so it reflects children added later.
    return Collections.unmodifiableList(children);
  }

}
