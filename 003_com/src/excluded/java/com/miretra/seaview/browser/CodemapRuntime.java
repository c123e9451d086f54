/*
 * Maintains the mutable layering runtime behind the codemap. It rebuilds each grid from a fresh
 * clustering of the collaboration's root whenever a visible layer, or no particular layer,
 * triggers a rebuild. Grids are ElementLocator diagrams and cells are CodemapCell objects, and
 * both are created only while the runtime is not frozen. The recalculating flag, set from outside,
 * is what isTransient reports, and the active-set partitioner is exposed as the graph info.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeGroup;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.widgets.NodeResolver;

public class CodemapRuntime extends MutableRuntime {

  private final LayeringContext layering;
  private Partitioner activeSet;
  private boolean recalculating;

  public CodemapRuntime(LayeringContext layering) {
    super(layering.getPatternProvider().getHStringSeparator());
    // Turns off the inherited refresh-on-edit behaviour, so edits alone do not trigger a refresh.
    refreshOnEdit = false;
    this.layering = layering;
  }

  public ElementLocator rootNode() {
    // Returns the first grid, or null when there are none; the loop stops after its first pass.
    ElementLocator locator = null;
    for (int i = 0; i < getCount(); i++) {
      locator = (ElementLocator) getNode(i);
      break;
    }
    return locator;
  }

  @Override
  public boolean isTransient() {
    return recalculating;
  }

  public void setRecalculating(boolean recalculating) {
    this.recalculating = recalculating;
  }

  @Override
  public Partitioner getGraphInfo() {
    return activeSet;
  }

  public void setActiveSet(Partitioner activeSet) {
    this.activeSet = activeSet;
  }

  @Override
  protected String getRecalculationMessage() {
    return "Recalculating codemap";
  }

  @Override
  protected void rebuildGraph(AbstractLayer reference) {
    // Recalculation runs before the base rebuild. A hidden layer skips recalculation but is still
    // passed to the base class.
    if (reference == null || reference.isVisible()) {
      recalculateAll();
    }
    super.rebuildGraph(reference);
  }

  private void recalculateAll() {

    // There is nothing to cluster without the inherited collaboration or without any grid.
    if (collaboration == null || getCount() <= 0) {
      return;
    }

    for (int i = 0; i < getCount(); i++) {
      recalculate(getNode(i));
    }
  }

  private void recalculate(ModelDiagram grid) {
    // Uses a new clusterer for each grid. A null cluster root leaves that grid untouched.
    LayeringClusterer lc = new LayeringClusterer(layering);

    HierarchyNode root = lc.cluster(lc, collaboration.getRoot());
    if (root != null) {
      lc.buildRuntimeLayers(grid, root);
    }
  }

  @Override
  public boolean canRemoveGrid() {
    return false;
  }

  @Override
  protected Grid newGrid() {
    checkNotFrozen();

    return new ElementLocator(this);
  }

  @Override
  protected Cell newNode(LayerGroup2 s) {
    checkNotFrozen();
    return new CodemapRuntime.CodemapCell(this, (RuntimeGroup) s);
  }

  private class ElementLocator extends ModelDiagram {

    protected ElementLocator(LSRuntime graph) {
      super(graph);
    }

    @Override
    public LSRCell locateCell(Object reference) {
      // make sure the located cell also holds the graph node of the element
      HierarchyNode n = NodeResolver.toNode(reference);
      LSRCell cell = findNode(n, this, null);
      if (cell != null) {
        Node graphNode = CodemapRuntime.this.graph.getNodeByKey(n.getUserObject());
        if (!cell.containsMember(graphNode)) {
          cell.addMember(graphNode);
        }
      }

      return cell;
    }

    /**
     * Depth-first search for the cell whose pattern node is the node itself, or otherwise the
     * deepest cell whose pattern node is an ancestor of it. An exact match ends the search at the
     * next cell visited. Name-pattern cells are never matched, but their sub-grids are still
     * searched. Example: for node a.b.c, a top cell for a at depth 1 whose sub-grid holds a.b at
     * depth 2 first sets best to a, then to a.b.
     */
    private LSRCell findNode(HierarchyNode node, Table grid, LSRCell best) {

      for (int i = 0; i < grid.getRowCount(); i++) {

        LayerGroup2 row = grid.getRow(i);
        for (int j = 0; j < row.getCellCount(); j++) {
          if (best != null && node == best.getPattern().getNode()) {
            return best;
          }

          Cell cell = row.getCell(j);
          if (!cell.isNamePattern()) {

            HierarchyNode n2 = cell.getPattern().getNode();
            if (node == n2) {
              best = (LSRCell) cell;
            } else if (node.isDescendantOf(n2)) {

              // A deeper ancestor replaces a shallower one, so the result narrows as the search
              // descends.
              if (best == null || cell.getDepth() > best.getDepth()) {
                best = (LSRCell) cell;
              }

              if (cell.hasSubGrid()) {
                best = findNode(node, cell.getSubGrid(), best);
              }

            }

          } else {
            if (cell.hasSubGrid()) {
              best = findNode(node, cell.getSubGrid(), best);
            }
          }

        }
      }

      return best;
    }

  }

  private class CodemapCell extends LSRCell {

    public CodemapCell(LSRuntime d, RuntimeGroup grid) {
      super(d, grid);
    }

    @Override
    public String toString() {
      // Shows the pattern's label when the cell has a pattern, and otherwise its display name.
      if (getPattern() != null) {
        return getPattern().getLabel().toString();
      }
      return getDisplayName();

    }
  }

}
