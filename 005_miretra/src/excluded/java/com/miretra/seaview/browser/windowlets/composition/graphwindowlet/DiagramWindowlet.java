/*
 * Builds the diagram form of a graph view. It creates a ViewContext canvas with a composition view
 * builder, a context menu tool and a mouse listener, then hands the canvas, a CanvasPanel around
 * it, its controls and its legend to setupView. Edge limits and decoration updates are passed on
 * to that canvas, and its too-large message comes from the inherited getTooLargeMessage. A press
 * on the canvas refreshes the owner, and a left double-click on an ItemNode passes that node's
 * item to nodeDoubleClicked.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.seaview.browser.Decoration;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.collab.CollabChart;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.CompositionViewBuilder;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.layout.CanvasPanel;
import com.miretra.widgets.layout.ContextMenuTool;
import com.miretra.widgets.layout.ItemNode;
import com.miretra.widgets.layout.ViewContext;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A diagram view
 */
public class DiagramWindowlet extends GraphViewWindowlet {

  public DiagramWindowlet(
      GraphViewHost window,
      RegionalController context,
      DisplayState canvas,
      String noun,
      CollabChart chart,
      int initialTransitiveLimit,
      ElementRenderer selectionModel,
      BrowserMouseHandler providers,
      boolean collaspsible) {
    super(window, context, canvas, noun, chart);

    this.diagram = new DiagramCanvas(canvas, initialTransitiveLimit, collaspsible);
    diagram.setViewBuilder(new CompositionViewBuilder(
        browser,
        selectionModel));

    new ContextMenuTool(providers, diagram); // does stuff in constructor
    // The listener is added to the whole canvas, so presses and clicks anywhere on it reach
    // NodeClickListener, not only those on nodes.
    diagram.getCanvas().addMouseListener(new NodeClickListener());

    setupView(
        this.diagram,
        new CanvasPanel(diagram.getCanvas()),
        diagram.getControls(),
        diagram.getLegend());
  }

  private final ViewContext diagram;

  @Override
  protected ControllerBase getDiagram() {
    return diagram;
  }

  @Override
  public int getLayoutMode(boolean partitioned) {
    // The partitioned flag chooses which of the canvas's two edge limits is read, and that limit
    // is returned as the layout mode.
    return diagram.getMaxEdges(partitioned);
  }

  @Override
  public void applyLayout(boolean partitioned, int value) {
    diagram.setMaxEdges(partitioned, value);
  }

  @Override
  protected void updateView(Decoration deco) {
    diagram.updateDecorations();
  }

  private class NodeClickListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      // Every press refreshes the owner, and Swing delivers the press before the click is handled.
      owner.refresh();
    }

    @Override
    public void mouseClicked(MouseEvent event) {

      // is this a double-click?
      if (event.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(event)) {

        // which node is the mouse over?
        PNode eNode = diagram.getCanvas().getRoot()
            .getDefaultInputManager()
            .getMouseOver()
            .getPickedNode();

        // A pick over the background or over a node that is not an ItemNode is ignored; a null
        // pick is also skipped, since instanceof is false for null.
        if (!(eNode instanceof ItemNode))
          return;

        ItemNode itemNode = (ItemNode) eNode;
        nodeDoubleClicked(itemNode.getItem());
      }
    }
  }

  private class DiagramCanvas extends ViewContext {

    DiagramCanvas(DisplayState canvas, int initialTransitiveLimit, boolean collaspsible) {
      super(canvas, initialTransitiveLimit, collaspsible);
    }

    @Override
    protected String createTooLargeMessage(HierarchyView view, PartitionStats stats) {
      // Passes the same view and stats to the enclosing windowlet's getTooLargeMessage.
      return getTooLargeMessage(view, stats);
    }

  }

}
