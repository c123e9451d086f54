/*
 * Offers to add a dependency edge between two selected codemap cells. updateEnabledState fills the
 * shared ends array from the selection, keeping only cells whose pattern has a container view
 * node, and swaps the ends when reversed. It clears the first end if the graph edge exists but is
 * absent from the current view, or if the two ends are already related. createOperation then
 * builds the edge from ends, so it relies on the last enablement update having run for the current
 * selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.codemap.actions.AddEdgeAction;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.LayerAction;

class DependencyAction extends LayerAction {
  /**
   * Holds the using and used ends between an enablement check and createOperation; the node at
   * index 0 uses the node at index 1.
   */
  final HiNodeBase ends[] = new HiNodeBase[] { null, null };

  final boolean reversed;

  final CodemapDiagramEvent owner;

  public DependencyAction(CodemapDiagramEvent owner, boolean reversed) {
    this(owner, owner.toolbar.createAction("Dependency", null), reversed);
  }

  public DependencyAction(CodemapDiagramEvent owner, CommandAction action,
      boolean reversed) {
    super(owner, action);
    this.owner = owner;
    this.reversed = reversed;
  }

  @Override
  protected void updateEnabledState(LayeringItem[] selection) {

    // Cleared on every update so that ends from an earlier selection never survive into this one.
    ends[0] = ends[1] = null;

    // for the action to be active, we must have selected exactly two cells

    boolean ok = owner.controller.isActiveController()
        && owner.restructuring.hasActiveSet() && selection != null
        && selection.length == 2;
    if (ok) {
      for (int i = 0; ok && i < selection.length; i++) {
        if (selection[i] instanceof Cell) {
          Cell cell = (Cell) selection[i];
          if (cell.getPattern() != null && cell.getPattern().getViewNode() != null) {

            // ignore items that aren't container nodes

            HiViewNode hiNode = cell.getPattern().getViewNode();
            // A non-container node leaves its slot null, which disables the action below.
            if (hiNode.isContainer()) {
              ends[i] = (HiNodeBase) hiNode;
            }
          }
        }
      }

      // reversed: the second selected item uses the first
      if (reversed) {
        HiNodeBase temp = ends[0];
        ends[0] = ends[1];
        ends[1] = temp;
      }

      if (ends[0] != null && ends[1] != null) {

        // disable if the edge is missing from the current set or the ends are already related
        Edge edge = ends[0].getGraphNode().getEdgeTo(ends[1].getGraphNode());
        // A null edge passes this check; only an edge that exists in the graph but has no view
        // edge clears the first end.
        if (edge != null && ends[0].getView().getViewEdge(edge) == null)
          ends[0] = null; // no relationship in the current set

        if (ends[0] != null && ends[0].isRelatedTo(ends[1]))
          ends[0] = null; // ends are already related
      }
    }

    if (ends[0] != null && ends[1] != null)
      getAction().setLongDescription(
          "Dependency \"" + ends[0].getDisplayName(false) + " uses "
              + ends[1].getDisplayName(false) + "\"");
    else
      getAction().setLongDescription("Nothing to add");

    setActionEnabled(owner.canvas.getDiagram() != null && ends[0] != null && ends[1] != null);

  }

  @Override
  protected EditContext createOperation() {
    // Example: selecting A then B with reversed false yields an edge in which A uses B, matching
    // the long description set during the update.
    return new AddEdgeAction(owner.restructuring, owner.browser.getCodemap(), ends[0], ends[1]);
  }
}
