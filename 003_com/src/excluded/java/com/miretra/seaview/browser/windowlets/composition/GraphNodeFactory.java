/*
 * Builds the shapes for the graph view. Each inferred node becomes a NodeLabel decorated by the
 * given CellDecorator, and each inferred edge becomes an arrow styled by the first view builder's
 * settings.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.graphview.ArrowEdge;
import com.miretra.widgets.graphview.EdgeNode;
import com.miretra.widgets.graphview.FlippedArrowEdge;
import com.miretra.widgets.graphview.GraphView;
import com.miretra.widgets.graphview.NodeFactory;
import com.miretra.widgets.graphview.NodeLabel;
import com.miretra.widgets.icon.TagIcons;

import edu.umd.cs.piccolo.PNode;

public class GraphNodeFactory extends NodeFactory {


  private final ProjectBrowser browser;

  private final CellDecorator nodeFilter;

  private final Settings viewBuilder;


  public GraphNodeFactory(ProjectBrowser browser, CellDecorator nodeFilter) {
    this.browser = browser;
    // Only view builder 0 is read, so the language pack must supply at least one builder.
    viewBuilder = browser.getContext().getLanguagePack().getViewBuilders()[0].getSettings();

    this.nodeFilter = nodeFilter;
  }


  @Override
  public PNode createNode(GraphView graphView, InferredNode node) {
    return new NodeLabel(graphView.getCanvas(), node, nodeFilter);
  }


  @Override
  public EdgeNode createCell(GraphView graphView, InferredEdge inferredEdge) {
    
    // Feedback edges are drawn as FlippedArrowEdge and all other edges as ArrowEdge; the styling
    // below casts both to ArrowEdge.
    EdgeNode out = 
      inferredEdge.isFeedback() ?
        new FlippedArrowEdge(graphView.getCanvas(), inferredEdge,
          TagIcons.getIcon(browser.getFrame().getIcons()), edgeContext) :
        new ArrowEdge(graphView.getCanvas(), inferredEdge,
          TagIcons.getIcon(browser.getFrame().getIcons()), edgeContext);

    // Type 1 sets arrow side (1, 1) with stroke 0, type 2 sets (1, 1) with stroke 1, and type 3
    // sets (0, 2) with stroke 0. Any other type only sets stroke 1 and leaves the arrow side as
    // constructed.
    int type = viewBuilder.getEdgeType(inferredEdge);
    if (type == 1) {

      ArrowEdge arrowEdge = (ArrowEdge)out;
      arrowEdge.setArrowSide(1, 1);
      arrowEdge.setStrokeIndex(0);

    } else if (type == 2) {

      ArrowEdge arrowEdge = (ArrowEdge)out;
      arrowEdge.setArrowSide(1, 1);
      arrowEdge.setStrokeIndex(1);

    } else if (type == 3) {

      ArrowEdge arrowEdge = (ArrowEdge)out;
      arrowEdge.setArrowSide(0, 2);
      arrowEdge.setStrokeIndex(0);

    } else {

      // default
      ((ArrowEdge)out).setStrokeIndex(1);

    }
    
    return out;
    
  }

}
