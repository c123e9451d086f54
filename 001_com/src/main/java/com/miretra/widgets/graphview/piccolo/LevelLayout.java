package com.miretra.widgets.graphview.piccolo;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.NodeLayout;
import com.miretra.widgets.explorer.canvas.GraphEdge;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places a graph's drawings in levels: a node stands above the nodes it depends on, the nodes of
 * a level side by side, and each edge runs from the bottom of its source to the top of its target
 * with its label halfway.
 */
public class LevelLayout implements NodeLayout {

  /**
   * Horizontal space between neighbouring nodes of a row, and vertical space between one row's
   * tallest node and the next row.
   */
  static final double HGAP = 30, VGAP = 60;

  /**
   * Only nodes added here count when levels are worked out. Edges reaching a node without a
   * drawing do not raise the level.
   */
  private final Map nodes = new HashMap();
  private final Map edges = new HashMap();

  public void addNode(Node node, PNode drawing) {
    nodes.put(node, drawing);
  }

  public void addEdge(Edge edge, GraphEdge drawing) {
    edges.put(edge, drawing);
  }

  /**
   * Lays out the nodes and edges of the graph that were added.
   */
  public void apply(Graph graph) {

    // level of each node: the longest chain of dependencies below it
    Map levels = new HashMap();
    int top = 0;
    NodeIterator it = graph.nodeIterator();
    while (it.hasNext()) {
      // Each start gets a fresh path set, but the levels map is shared, so each node's level is
      // worked out once.
      top = Math.max(top, levelOf(it.next(), levels, new HashSet()));
    }

    // rows, from the top level down
    List rows = new ArrayList();
    // Levels 0..top give top+1 rows. A node goes to row top - level, so the highest level is drawn
    // first: with top 2, level 2 is row 0 and level 0 is row 2.
    for (int i = 0; i <= top; i++) {
      rows.add(new ArrayList());
    }
    it = graph.nodeIterator();
    while (it.hasNext()) {
      Node n = it.next();
      ((List) rows.get(top - ((Integer) levels.get(n)).intValue())).add(n);
    }

    // Each row starts below the tallest node of the row above. With heights 20 and 35 in row 0,
    // row 1 starts at y = 35 + 60 = 95.
    double y = 0;
    for (int r = 0; r < rows.size(); r++) {
      List row = (List) rows.get(r);
      double x = 0, height = 0;
      for (int i = 0; i < row.size(); i++) {
        Node n = (Node) row.get(i);
        Dimension2D size = getNodeSize(n);
        setNodePosition(n, new Point2D.Double(x, y));
        // Nodes of a row stand left to right in iteration order. Widths 50 and 70 put the nodes at
        // x = 0, 80 and 180.
        x += size.getWidth() + HGAP;
        height = Math.max(height, size.getHeight());
      }
      y += height + VGAP;
    }

    EdgeCursor ec = graph.edgeIterator();
    while (ec.hasNext()) {
      Edge e = ec.next();
      // An edge with either end lacking a drawing is left unrouted.
      PNode from = (PNode) nodes.get(e.from), to = (PNode) nodes.get(e.to);
      if (from == null || to == null) {
        continue;
      }
      // This reads the drawings' new bounds, so the edges must be routed after every node is
      // placed. The edge runs from the source's bottom centre to the target's top centre.
      Point2D start = new Point2D.Double(from.getX() + from.getWidth() / 2, from.getY() + from.getHeight());
      Point2D end = new Point2D.Double(to.getX() + to.getWidth() / 2, to.getY());
      setEdgeBends(e, new Point2D[] { start, end });
      setEdgePosition(e, new Point2D.Double((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2));
    }
  }

  /**
   * Nodes in a cycle are not followed again, so each cycle is cut where it closes.
   */
  private int levelOf(Node n, Map levels, Set path) {
    Integer known = (Integer) levels.get(n);
    if (known != null) {
      return known.intValue();
    }
    path.add(n);
    int level = 0;
    EdgeCursor out = n.iterateEdges(0);
    while (out.hasNext()) {
      Node next = out.next().to;
      // Self-loops, nodes already on the current path, and nodes without a drawing are not
      // followed.
      if (next != n && !path.contains(next) && nodes.containsKey(next)) {
        level = Math.max(level, levelOf(next, levels, path) + 1);
      }
    }
    path.remove(n);
    levels.put(n, Integer.valueOf(level));
    return level;
  }

  // ------------------------------------------------ NodeLayout

  public Dimension2D getNodeSize(Node n) {
    PNode drawing = (PNode) nodes.get(n);
    // Sizes are rounded up to whole pixels, so a width of 10.2 counts as 11.
    return new Dimension((int) Math.ceil(drawing.getWidth()), (int) Math.ceil(drawing.getHeight()));
  }

  public Dimension2D getEdgeSize(Edge e) {
    PNode label = ((GraphEdge) edges.get(e)).getNode();
    // A label-less edge drawing has a size of 0 by 0.
    return label == null ? new Dimension() : new Dimension((int) Math.ceil(label.getWidth()), (int) Math.ceil(label.getHeight()));
  }

  public void setNodePosition(Node n, Point2D p) {
    PNode drawing = (PNode) nodes.get(n);
    // Only the origin moves; the drawing keeps its own size.
    drawing.setBounds(p.getX(), p.getY(), drawing.getWidth(), drawing.getHeight());
  }

  public void setEdgeBends(Edge e, Point2D[] ps) {
    GraphEdge drawing = (GraphEdge) edges.get(e);
    if (drawing != null) {
      drawing.layoutPath(ps);
    }
  }

  /**
   * Centres the edge's label on the given point.
   */
  public void setEdgePosition(Edge e, Point2D p) {
    GraphEdge drawing = (GraphEdge) edges.get(e);
    PNode label = drawing == null ? null : drawing.getNode();
    if (label != null) {
      label.setBounds(p.getX() - label.getWidth() / 2, p.getY() - label.getHeight() / 2, label.getWidth(), label.getHeight());
    }
  }

}
