/*
 * An edge that keeps references to both end nodes for its string form and for saving, while state
 * handling is inherited. writeDetails needs both nodes to have persistence ids, which
 * StateGraph.save provides by writing every node before any edge.
 */
package com.miretra.foundation.graph.vol;

import com.miretra.common.xml.XmlWriter;
import com.miretra.common.settings.Settings;

/**
 * An edge that knows its end nodes. The edge state is kept in the
 * GraphEdge superclass.
 */
public class LinkedEdge extends GraphEdge {

  private final GraphNode from;

  private final GraphNode to;


  public LinkedEdge(GraphNode from, GraphNode to) {
    this.from = from;
    this.to = to;
  }

  /**
   * The superclass constructor restores state, alive and benchmark from the settings.
   */
  public LinkedEdge(GraphNode from, GraphNode to, Settings node) {
    super(node);
    this.from = from;
    this.to = to;
  }


  public GraphNode getFrom() {
    return from;
  }

  public GraphNode getTo() {
    return to;
  }


  public String toString() {
    return from.toString() + "  --> " + to;
  }

  // ------------------------------------------------------------------------
  // Serialization

  public void writeDetails(XmlWriter writer) {
    // getNodeId throws IllegalStateException if an end node has no id; concatenating with "" turns
    // the Long into its decimal text.
    writer.attribute("fr", from.getNodeId()+"");
    writer.attribute("to", to.getNodeId()+"");
  }


}
