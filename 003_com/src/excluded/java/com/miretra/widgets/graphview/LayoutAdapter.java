package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutApplier;
import com.miretra.foundation.graph.layout.NodeEdgeSizer;
import com.miretra.foundation.partition.InferredEdge;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.c.ag;
import y.c.at;
import y.c.g.am;

/**
 * Copies a Graph into a yFiles graph, runs a layout on it, then writes node locations, bend points
 * and edge label locations back through the NodeEdgeSizer.
 */
public class LayoutAdapter implements LayoutApplier {

  /**
   * Layout style values accepted by <code>applyLayout</code>.
   */
  public static final int STYLE_SIMPLE = 1;

  public static final int STYLE_ARROW = 2;

  public static final int STYLE_ORTHOGONAL = 3;
  
  public static final int STYLE_CURVED = 4;

  /**
   * A new yFiles graph is built on each call, so nothing is kept between layouts. A layoutStyle
   * outside 1 to 4 leaves the layouter's own default style in place.
   */
  public void applyLayout(Graph graph, NodeEdgeSizer layoutSettings, int layoutStyle) {
    y.c.ab yGraph = new y.c.ab();

    // each node and edge label is padded by 2 before layout

    // add nodes and edges
    Map yElements = createNodes(graph, layoutSettings, yGraph);

    // create the layouter
    am layouter = new am();
    layouter.b((byte) 1);

    // layout algorithm
    if (layoutStyle == STYLE_SIMPLE) {
      layouter.for_((byte) 0);
    }

    else if (layoutStyle == STYLE_ARROW) {
      layouter.for_((byte) 2);
    }

    else if (layoutStyle == STYLE_ORTHOGONAL) {
      layouter.for_((byte) 1);
    } else if (layoutStyle == STYLE_CURVED) {
      layouter.for_((byte) 3);
    }

    layouter.j(true);

    layouter.eM().int_(0.0d);
    layouter.eM().if_(0.0d);
    layouter.eM().do_(false);
    layouter.eM().for_(0.0d);
    layouter.eM().do_(0.0d);
    layouter.eM().a(true);
    layouter.eM().if_(true);
    layouter.eH().a(0.5d);

    layouter.ad(false);

    layouter.ac(false);
    layouter.z(30d);
    layouter.B(30d);
    layouter.y(30d);
    layouter.A(35d);

    layouter.h(true);

    layouter.for_((new y.c.e.i()));

    ((y.c.g.a.z) (Object) layouter.eS()).do_(true);

    // run the layout
    new y.c.t(layouter).if_(yGraph);

    // copy the layout back to the Graph element
    copyLayoutBack(yGraph, graph, layoutSettings, yElements);
  }// applyLayout

  /**
   * Create the yFiles nodes and edges.
   * 
   * @param headwayGraph
   *          The graph to copy from.
   * @param layoutAdapter
   *          The layout adapter.
   * @param yGraph
   *          The yWorks graph to copy to.
   */
  private Map createNodes(Graph headwayGraph, NodeEdgeSizer layoutAdapter, y.c.ab yGraph) {
    Map headwayToyWorks = new HashMap(); // finds yWorks nodes by graph node
    Map yWorksToHeadway = new HashMap(); // finds graph elements using yWorks elements as keys

    // create nodes
    NodeIterator nIt = headwayGraph.nodes();
    while (nIt.hasNext()) {
      Node node = nIt.next();

      y.d.y_2 yNode = yGraph.try_();
      Dimension2D size = layoutAdapter.nodeSize(node);
      // Each node is padded by 2 in each dimension, so a 40 x 20 node is laid out as 42 x 22.
      yGraph.a(yNode, size.getWidth() + 2d, size.getHeight() + 2d);

      headwayToyWorks.put(node, yNode);
      yWorksToHeadway.put(yNode, node);
    }

    // create edges
    EdgeIterator eIt = headwayGraph.edges();
    while (eIt.hasNext()) {
      // Every edge of the graph must be an InferredEdge, otherwise this cast throws.
      InferredEdge edge = (InferredEdge) eIt.next();

      // take access to nodes from node map
      y.d.y_2 yFrom = (y.d.y_2) headwayToyWorks.get(edge.from);
      // Both ends are looked up among the nodes created above; an end that is not in
      // headwayGraph.nodes() gives null here.
      y.d.y_2 yTo = (y.d.y_2) headwayToyWorks.get(edge.to);

      // feedback edges are added reversed
      y.d.h yEdge = !edge.isFeedback() ? yGraph.a(yFrom, yTo) : yGraph.a(yTo, yFrom);

      // adjust edge size then create the edge!
      Dimension2D size = layoutAdapter.edgeSize(edge);

      // set the yWorks bounds to the size of the drawable
      ag edgeRealizer = new ag();
      // The edge label size is padded by 2 in the same way as the nodes.
      edgeRealizer.a(new y.b.k(0.0d, 0.0d, size.getWidth() + 2.0d, size.getHeight() + 2.0d));
      edgeRealizer.a(new y.c.o((byte) 1));
      edgeRealizer.if_((byte) 0);
      yGraph.a(yEdge, new y.c.f[] { edgeRealizer });

      // edge lookup map
      yWorksToHeadway.put(yEdge, edge);
    }

    // Only the yFiles-to-graph map is returned. Nodes and edges share it, and copyLayoutBack looks
    // up both kinds in it.
    return yWorksToHeadway;
  }// createNodes

  /**
   * Copy the yWorks layout back to the <code>Graph</code>.
   * 
   * @param yGraph
   *          The yWorks graph to copy from.
   * @param headwayGraph
   *          The graph to copy to.
   * @param layoutAdapter
   *          The layout adapter.
   * @param yElements
   *          The node and edge map.
   */
  private void copyLayoutBack(y.c.ab yGraph, Graph headwayGraph, NodeEdgeSizer layoutAdapter, Map yElements) {

    // copy nodes back
    for (Iterator nIt = yGraph.if_(); nIt.hasNext();) {
      y.d.y_2 yNode = (y.d.y_2) nIt.next();
      Node node = (Node) yElements.get(yNode);

      // get location for main node
      at yNodeLocation = yGraph.j(yNode);

      layoutAdapter.setNodeLocation(node, new Point2D.Double(yNodeLocation.do_(), yNodeLocation.a()));

    }// while.nodes

    // copy edges back
    for (Iterator eIt = yGraph.do_(); eIt.hasNext();) {
      y.d.h yEdge = (y.d.h) eIt.next();
      com.miretra.foundation.graph.Edge edge = (com.miretra.foundation.graph.Edge) yElements.get(yEdge);

      // edge routing sizes
      yGraph.d(yEdge);
      // edgePath builds new Point2D objects, so the receiver may change them without affecting the
      // yFiles graph.
      Point2D[] points = edgePath(yGraph, yEdge);
      
      layoutAdapter.setBendPoints(edge, points);

      // edge label
      y.b.l labelPoint = computeLabelPoint(yGraph, yEdge, yGraph.byte_((Object) yEdge)[0]);
      // The label location is taken from the first entry of the edge's label array.
      layoutAdapter.setEdgeLabelLocation(edge, new Point2D.Double(labelPoint.a, labelPoint.do_));

    }// while.edges

  }// copyLayoutBack

  y.b.l computeLabelPoint(y.c.m graph, y.d.h buyAmount, y.c.f titleBalanceLabel) {
    y.b.l preferredPosition = titleBalanceLabel.else_().a(titleBalanceLabel.a(), graph.char_(buyAmount),
        graph.try_(buyAmount.j()), graph.try_(buyAmount.h()), titleBalanceLabel.if_());
    return preferredPosition;
  }
  
  /**
   * Gets the points of the edge path.
   * 
   * @param yGraph
   *          The graph.
   * @param yEdge
   *          The yWorks edge.
   * @return The edge path.
   */
  private Point2D[] edgePath(y.c.ab yGraph, y.d.h yEdge) {
    // get line path
    y.b.l[] linePoints = yGraph.g(yEdge).int_();
    // One point per path entry, in the order the yFiles path returns them.
    Point2D[] points = new Point2D[linePoints.length];

    for (int index = 0; index < linePoints.length; index++) {
      points[index] = toPoint(linePoints[index]);
    }

    return points;
  }

  private Point2D[] edgeEndpoints(y.c.r realizer) {
    Point2D[] points = new Point2D[2];

    points[0] = toPoint(realizer.do_());
    points[points.length - 1] = toPoint(realizer.for_());

    return points;
  }

  private Point2D toPoint(y.b.l point) {
    // Always builds a new Point2D.Double from the yFiles point.
    return new Point2D.Double(point.a(), point.if_());
  }

}
