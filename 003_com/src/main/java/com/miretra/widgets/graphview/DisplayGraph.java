package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.layout.NodeLayout;

/**
 * A graph that a graph view displays, together with the layout the view gave it.
 */
public interface DisplayGraph {

  /**
   * The layout that places the graph's nodes and edges on screen; null until the view has laid
   * the graph out, and for a graph with nothing to show.
   */
  NodeLayout getLayout();

  /**
   * The view sets this once it has laid the graph out.
   */
  void setLayout(NodeLayout layout);

}
