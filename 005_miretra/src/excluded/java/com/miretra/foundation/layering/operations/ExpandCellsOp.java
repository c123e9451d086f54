package com.miretra.foundation.layering.operations;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringHelper;
import com.miretra.foundation.layering.runtime.AssociationFilter;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.Item2;
import com.miretra.foundation.views.ItemSet;
import com.miretra.logging.HeadwayLogger;

/**
 * Operation to expand a cell in the layering view. Operation will expand the cell and also place
 * composite children into its grid
 */
public class ExpandCellsOp extends ExpandCollapseOp {

  /**
   * The direct association is the fallback in findTargetCell; the indirect one is tried first.
   */
  protected final AssociationFilter nodeExpander = new AssociationFilter.DirectAssociation();

  protected final AssociationFilter nodeCollapser = new AssociationFilter.IndirectAssociation();

  protected final LayeringContext layeringContext;

  protected final Graph graph;

  protected final LayerResolver runtimeNode;
  
  protected boolean expanded = false;

  /**
   * Constructor. Creates instance for the specified cell.
   * 
   * @param runtimeNode the runtime node
   * @param cell the cell to expand
   * @param graph the component graph
   * @param layeringContext the layering context
   */
  public ExpandCellsOp(LayerResolver runtimeNode, Cell cell, Graph graph,
      LayeringContext layeringContext) {

    super(new Cell[] {cell});
    this.runtimeNode = runtimeNode;
    this.graph = graph;
    this.layeringContext = layeringContext;

  }

  /**
   * Only the first cell is expanded, and it must be a LayerNode or the cast fails.
   */
  @Override
  public void execute() {
    // NOTE: may be overridden by subclass
    expandCell((LayerNode) firstCell, shouldExpandChildren());
  }

  /**
   * Override this method return whether to also expand any child cells. Default implementation
   * returns false.
   */
  protected boolean shouldExpandChildren() {
    return false;
  }

  @Override
  public boolean expandsCells() {
    return true;
  }

  @Override
  public Container2 getModel() {
    return runtimeNode;
  }

  protected LayeringHelper newLayeringHelper() {
    return new LayeringHelper(layeringContext);
  }

  /**
   * A pattern with an item wins; otherwise the indirect association is tried, then the direct one.
   * This expects the direct association to return a non-null set.
   */
  protected Item2 findTargetCell(LayerNode cell) {
    Item2 localRoot = null;
    if (cell.getPattern() != null && cell.getPattern().getItem() != null) {
      localRoot = cell.getPattern().getItem();
    } else {

      // try the indirect association first
      ItemSet set = nodeCollapser.collect(graph, runtimeNode, cell);

      // if not found then fall back to the direct association
      if (set == null || set.size() == 0)
        set = nodeExpander.collect(graph, runtimeNode, cell);

      localRoot = set.first();

    }

    return localRoot;

  }

  protected void expandCell(LayerNode cell, boolean expandChildren) {
    // Set before the early return, so it is true even when nothing changes.
    this.expanded = true;
    // exit if already expanded
    if (cell.isExpanded() && cell.hasGrid())
      return;

    // Named-pattern cells keep their existing grid and are only marked expanded.
    if (cell.hasNamedPattern()) {
      cell.setExpanded(true);
      // expand child if requested
      if (expandChildren && cell.hasGrid() && cell.getGrid().getCells(false).size() == 1) {
        expandCell((LayerNode) cell.getGrid().getCells(false).get(0), expandChildren);
      }
    } else {

      // determine the item to find a composite for
      Item2 localRoot = findTargetCell(cell);
      // A resolved non-composite item leaves the cell untouched. A null item still clears the grid
      // and marks it expanded, leaving an empty expanded cell.
      if (localRoot == null || localRoot.isComposite()) {

        // clear the grid first
        cell.clearGrid();
        cell.setExpanded(true);

        if (localRoot != null) {
          // add the composite to the current
          LayeringHelper reader = newLayeringHelper();
          Item2 root = reader.resolveRoot(reader, localRoot);
          if (root != null)
            reader.addComposite(cell.getGrid(), root, 1);

          // if requested expand any children & only has 1 child.
          if (expandChildren && cell.getGrid().getCells(false).size() == 1) {
            LayerNode child = (LayerNode) cell.getGrid().getCells(false).get(0);
            if (child.getPattern() == null || child.getPattern().getItem() == null) {
              expandCell(child, expandChildren);
            } else if (child.getPattern().getItem().isExpandable()) {
              expandCell(child, expandChildren);
            }
          }
        } else {
          HeadwayLogger.info("Localroot is null");
        }
      }
    }
  }

}
