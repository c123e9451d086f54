package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 *  This interface supplies a layout stage with size information for nodes and
 *  edges, and also receives positioning information from the output of the
 *  layout.
 */
public interface NodeEdgeSizer {

  /**
   * Should return the size of the specified node.
   *
   * @param node
   * @return the node's size
   */
  Dimension2D nodeSize(Node node);

  /**
   * Should return the size of the specified edge.
   *
   * @param edge
   * @return the edge's size
   */
  Dimension2D edgeSize(Edge edge);


  /**
   * Places a node within a graph layout.
   *
   * @param node
   * @param location in the graph at which to place the node
   */
  void setNodeLocation(Node node, Point2D location);


  /**
   * Sets the bend points for an edge.
   *
   * @param edge
   * @param controlPoints sequence of control points
   */
  void setBendPoints(Edge edge, Point2D[] controlPoints);

  /**
   * Sets the location of an edge label.
   *
   * @param edge
   * @param location the label location
   */
  void setEdgeLabelLocation(Edge edge, Point2D location);
}
