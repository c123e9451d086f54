package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

import java.util.Iterator;

/**
 * Computes flags on runtime nodes and edges and copies the flags of a
 * node to its merge target
 */
public class ViolationPropagator {

  /**
   * Returns the flags of an item; none by default
   */
  public int weightOf(Object item) {
    // Subclasses override this to give flags for cell subjects or items; the bitwise OR in
    // propagateLayer collects them.
    return 0;
  }

  /**
   * Returns the flags of the edge behind a dependency
   */
  public int dependencyFlags(LSRDependency dependency) {
    Edge e = dependency.getEdge();
    // Edges behind a dependency contribute flags; a dependency with no edge contributes 0.
    return e != null ? EdgeFlags.computeFlags(e, 0, true) : 0;
  }

  public final void propagate(LSRuntime runtime) {
    propagateTo(runtime, null);
  }

  /**
   * A null diagram means every diagram of the runtime is visited.
   */
  public final void propagateTo(LSRuntime runtime, Diagram diagram) {
    for (int i = 0; i < runtime.getDiagramCount(); i++) {
      Diagram d = runtime.getDiagram(i);
      if ((diagram == null) || (d == diagram))
        propagateGrid(d);
    }
  }

  private void propagateGrid(Grid grid) {
    for (int i = 0; i < grid.getRowCount(); i++) {
      Row row = grid.getRow(i);
      for (int j = 0; j < row.getCellCount(); j++)
        propagateLayer((RuntimeNode) row.getCell(j));
    }
  }

  /**
   * Flags are reset first and child grids are done before this node, so a child's flags have
   * already been merged into its merge target when this node is processed.
   */
  public final void propagateLayer(RuntimeNode n) {
    n.setFlags(0);
    
    // apply recursively to child grids (if any)...
    if (n.hasChildGrid()) {
      propagateGrid(n.getChildGrid());
    }

    // compute flags on outgoing edges...
    Iterator ee = n.overrideIterator();
    while (ee.hasNext()) {
      RuntimeEdge edge = (RuntimeEdge)ee.next();
      computeFlags(edge);
    }

    // compute flags based on the items sitting in
    // this node
    if ((n.getOwner() != null) && (n.getOwner().getSubject() != null)) 
      n.setFlags(n.getFlags() | weightOf(n.getOwner().getSubject()));
    else {
      Iterator it = n.getItems().iterator();
      while (it.hasNext()) {
        Object dependency = it.next();
        int w = weightOf(dependency);
        n.setFlags(n.getFlags() | w);
      }
    }

    if (n.getMergeTarget() != null) {
      // if our cell has a merge target copy our flags up...
      mergeFlags(n, (RuntimeNode)n.getMergeTarget());
    }
  }

  protected final void mergeFlags(
          RuntimeNode source, RuntimeNode target) {
    // Flags are ORed in, so a merge target collects flags from all nodes merged into it and never
    // loses any.
    target.setFlags(target.getFlags() | source.getFlags());
  }

  /**
   * Sets the newness flags on this edge
   */
  public final void computeFlags(RuntimeEdge edge) {
    // Newness is the OR of the flags of all dependencies; an edge with no dependencies gets 0.
    int newn = 0;
    for (LSRDependency dep : edge.getDependencies()) {
      newn |= dependencyFlags(dep);
    }
    edge.setNewness(newn);
  }

}
