/*
 * Base for graph views that listens to a GraphController and turns view selection into navigation
 * and element selection on the owner. It also holds the export actions, which copy the
 * controller's current filter pattern into the export dialog before running. Only selection events
 * from this view's own component, and not while adjusting, are acted on.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.PartitionEdge;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphChangeEvent;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.GraphListener;
import com.miretra.widgets.controller.LayoutChangeEvent;
import com.miretra.widgets.controller.SelectionChangeEvent;

import javax.swing.Action;

public abstract class GraphWindowletBase extends GraphView implements GraphListener {

  public GraphWindowletBase(GraphHost wrapper, RegionalController rc, GraphController controller) {
    super(wrapper,rc);
    this.controller = controller;
    // Export actions are built from the inherited browser model.
    this.actions = new SearchAwareActions(model);

    // Registers in the constructor, so controller events can arrive as soon as construction ends.
    controller.addListener(this);
  }
  protected final GraphController controller;
  protected abstract AbstractView getGraphComponent();
  public final ExportAction actions;

  public final void onSelectionChanged(GraphChangeEvent ae) {
    notifyGraphSelection();
  }

  public final void onSelectionCleared(GraphChangeEvent ae) {
  }

  public final void onSelectionEvent(
    SelectionChangeEvent ae) {

    // Skips events still adjusting and events from other views, so each finished selection is
    // handled once.
    if (!ae.isAdjusting() && ae.getView() == getGraphComponent()) {

      owner.refresh();
      notifyGraphSelection();

      // notify selection to graphing component
      PartitionEdge cell = ae.getContext().getSelection().getFirst();
      if (cell instanceof Node) {

        HierarchyNode p = NodeResolver.toNode((Node)cell);
        if (p != null)
          owner.selectElement(p);
      }
    }
  }

  public final void onSelectionStateChange(
    LayoutChangeEvent ae) {

  }

  public final void onNodeChange(GraphChangeEvent ae) {
  }

  // Notify selected element
  private void notifyGraphSelection() {
    if (owner.getGraph()!=null) {
      InferredEdge selectedCell = getGraphComponent().getSelectedCell();

      //update selection
      context.navigate(new NavigationEvent(this, owner.getGraph().getEntity(), null, selectedCell, false));
    }

  }


  /**
   * Before running the export, copies the controller's non-null filter pattern into the dialog's
   * search text.
   */
  private class SearchAwareActions extends ExportAction {

    SearchAwareActions(ProjectBrowser model) {
      super(model);
    }
    @Override
    public void onAction(Action action) {
      String search = GraphWindowletBase.this.controller.getFilter().getPattern();
      if (search != null)
        exportDialog.setSearchText(search);

      super.onAction(action);
    }
  }


}
