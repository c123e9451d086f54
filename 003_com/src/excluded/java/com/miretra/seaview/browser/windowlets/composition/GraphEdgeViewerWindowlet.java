/*
 * An edge-viewer windowlet that shows the breakout of one dependency picked in a graph or matrix.
 * It builds a relationship only when the event target is a PartitionEdge, and it turns off both
 * the uses and the used-by views.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.PartitionEdge;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.RelationshipBuilder;

import org.jdom.Element;

public class GraphEdgeViewerWindowlet extends EdgeViewerWindowlet {

  public GraphEdgeViewerWindowlet(BrowserContext context, Element state) {
    super(context, state);
  }

  @Override
  protected String getHelpText() {
    return "<html>Select a dependency in the graph (or a cell in the matrix) to view its breakout";
  }

  @Override
  protected RelationshipBuilder getEdgeNode(BrowserEvent ev) {
    // Any other target, including null, returns null, so no breakout is shown.
    if (ev.getTarget() instanceof PartitionEdge) {
      return new RelationshipBuilder((PartitionEdge) ev.getTarget());
    } else {
      return null;
    }
  }

  @Override
  protected boolean isUsesView() {
    return false;
  }

  @Override
  protected boolean isUsedByView() {
    return false;
  }

}
