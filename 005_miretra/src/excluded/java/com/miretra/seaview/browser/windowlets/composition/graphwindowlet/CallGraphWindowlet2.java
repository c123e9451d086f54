/*
 * Narrows the inherited graph source to the edges and elements its edge filter accepts, and gives
 * a selection prompt as its name.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.graph.GraphEdge;

/**
 * Provides the graph of method calls for the current selection
 */
public class CallGraphWindowlet2 extends HierarchyGraphSource {

  public CallGraphWindowlet2(ViewSettings usage, Item e, int noun) {
    super(usage, e, noun);
  }

  @Override
  protected boolean isEdgeIncluded(GraphEdge e) {
    return edgeFilter.accepts(e, 5);
  }

  @Override
  public boolean isSingle() {
    // Single only when the element is stateful and its underlying element passes the filter;
    // because && short-circuits, the cast to ModelNode runs only after isStateful() returns true.
    return element.isStateful()
        && edgeFilter.acceptsElement(((ModelNode) element).getElement2());
  }

  @Override
  public String getName() {
    return "Select a method to view its call graph";
  }
}
