package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.ElementalItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.controller.CanvasMode;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.DisplayStateEvent;
import com.miretra.widgets.controller.DisplayStateListener;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.NodeUtils;

import javax.swing.Action;

/**
 * A windowlet that shows a diagram view (of some kind) of the current element.
 */
public abstract class AbstractDiagramWindowlet extends GraphWindowletBase
    implements DisplayStateListener {

  protected final DisplayState canvas;
  public final ExportAction viewActions;

  public AbstractDiagramWindowlet(
      GraphViewHost window,
      RegionalController context,
      DisplayState canvas) {
    super(window, context);
    this.canvas = canvas;
    this.viewActions = new ViewActions(browser);

    // The canvas sends events for every controller that shares it, so handleEvent filters them
    // down to this windowlet's own diagram.
    canvas.addListener(this);
  }

  /**
   * The controller for this windowlet's diagram
   */
  protected abstract ControllerBase getDiagram();

  public final void graphUpdated(HighlightedGraph controller) {
    showGraph();
  }

  public final void graphCleared(HighlightedGraph controller) {
    // ignore
  }

  /**
   * We are only interested in listening to our own controller
   */
  public final void handleEvent(DisplayStateEvent evt) {

    // Intermediate events are skipped while a change is still in progress, so navigation and tree
    // selection happen once, on the final event.
    if (evt.isAdjusting())
      return;

    // The same DisplayState also feeds the matrix view and the pattern action, so events raised by
    // other controllers are ignored here.
    if (evt.getController() != getDiagram())
      return;

    owner.close();

    /**
     * Update the selected dependency
     */
    showGraph();

    // make sure the selected item is selected in the tree too
    ElementalItem eNode = evt.getGraph().getSelection().getFirst();

    // Only graph nodes map back to tree items. A null or non-node selection, such as a dependency,
    // leaves the tree as it is.
    if (eNode instanceof Node) {
      Item seaNode = NodeUtils.findNode((Node) eNode);

      if (seaNode != null)
        owner.selectNode(seaNode);
    }
  }

  public final void modeChanged(CanvasMode canvasMode) {
    // ignore
  }

  /**
   * Show the selected graph in the navigation viewlets
   */
  private void showGraph() {

    // Without a graph model there is no node to navigate from, so nothing is sent.
    if (owner.getGraphModel() != null) {
      Dependency2 dep = getDiagram().getSelectedComponent();

      // The event's source is this windowlet. GraphWindowlet.navigated ignores sources that are a
      // GraphWindowletBase, so this does not reload the graph.
      window.navigateTo(
          new NavigationEvent(this, owner.getGraphModel().getNode(), null, dep, false));
    }
  }

  @Override
  public final void graphChanged(HighlightedGraph oldModel) {
    // do nothing
  }

  private class ViewActions extends ExportAction {

    ViewActions(ProjectBrowser browser) {
      super(browser);
    }

    @Override
    public void perform(Action a) {

      // the selected diagram view of the graph
      String diagramName = canvas.getCurrentView().getName();

      // Without a view name, the chooser keeps whatever default name it already has.
      if (diagramName != null)
        exportChooser.setDefaultName(diagramName);

      super.perform(a);
    }

  }

}
