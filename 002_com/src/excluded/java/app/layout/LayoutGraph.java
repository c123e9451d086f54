package app.layout;

import java.util.ArrayList;
import java.util.List;

import y.geom.Point;
import y.geom.PointCursor;
import y.geom.PointPath;
import y.geom.Rectangle;
import y.geom.Size;
import y.graph.Cursor;
import y.graph.DataHolder;
import y.graph.Edge;
import y.graph.ItemList;
import y.graph.ListCell;
import y.graph.Node;

/**
 * Graph that provides layout information for its nodes and edges.
 */

public abstract class LayoutGraph extends DataHolder implements GraphItemAccessor {
  /**
   * Global switch shared by every graph and layouter in this package. Methods copy it into a local
   * once, and when it is set each loop stops after its first element.
   */
  public static boolean breakLoops = false;

  //// ======================= Layout Interface ============================////

  /**
   * Returns the bounds of the node <code>n</code>
   * @param node The node to return the bounds from.
   * @return The bounds of the node <code>n</code>.
   */
  public abstract NodeBounds getNodeBounds(Node node);

  /**
   * Returns the EdgeBends of the edge <code>e</code>
   * @param edge the edge to return the bends from.
   * @return The bends of the edge <code>e</code>.
   */
  public abstract EdgeBends getEdgeBends(Edge edge);


  public abstract LabelItem[] getNodeLabels(Node node);

  /**
   * Returns an array of PortItems for edge <code>e</code>
   */
  public abstract PortItem[] getEdgePorts(Edge edge);

  /**
   * Retrieves the node that owns this label.
   */
  public abstract Node getLabelOwner(LabelItem item);

  /**
   * Retrieves the edge that owns this port.
   */
  public abstract Edge getPortOwner(PortItem item);

  //// ======================= GraphItemAccessor Interface ============================////

  public NodeBounds getBounds(Object item) {
    // These accessors cast their argument, so passing an item of the wrong type throws
    // ClassCastException.
    return getNodeBounds((Node) item);
  }

  public EdgeBends getBends(Object item) {
    return getEdgeBends((Edge) item);
  }

  public LabelItem[] getLabels(Object item) {
    return getNodeLabels((Node) item);
  }

  public PortItem[] getPorts(Object item) {
    return getEdgePorts((Edge) item);
  }

  //// ======================= Convenience ============================////

  public double getCenterX(final Node n) {
    // For example, x=10 and width=40 give a center x of 30.
    final NodeBounds bounds = getNodeBounds(n);
    return bounds.getX() + bounds.getWidth() / 2.0;
  }

  public double getCenterY(final Node n) {
    final NodeBounds bounds = getNodeBounds(n);
    return bounds.getY() + bounds.getHeight() / 2.0;
  }

  public Point getCenter(final Node n) {
    return new Point(getCenterX(n), getCenterY(n));
  }

  public double getX(final Node n) {
    return getNodeBounds(n).getX();
  }

  public double getY(final Node n) {
    return getNodeBounds(n).getY();
  }

  public Point getLocation(final Node n) {
    final NodeBounds bounds = getNodeBounds(n);
    return new Point(bounds.getX(), bounds.getY());
  }

  public double getWidth(final Node n) {
    return getNodeBounds(n).getWidth();
  }

  public double getHeight(final Node n) {
    return getNodeBounds(n).getHeight();
  }

  public Size getSize(final Node n) {
    return new Size(getWidth(n), getHeight(n));
  }

  public Rectangle getBox(final Node n) {
    return new Rectangle(getLocation(n), getSize(n));
  }

  public void setCenter(final Node n, final Point c) {
    setCenter(n, c.getX(), c.getY());
  }

  /**
   * Sets the center coordinates of this node
   */
  public void setCenter(final Node n, final double x, final double y) {
    // Keeps the size and moves the corner. For example, center (30, 50) with width 40 and height
    // 60 puts the corner at (10, 20).
    final NodeBounds bounds = getNodeBounds(n);
    bounds.setLocation(x - bounds.getWidth() / 2.0, y - bounds.getHeight() / 2.0);
  }

  /**
   * Sets the size of this node
   * @param w the width of this node
   * @param h the height of this node
   */
  public void setSize(final Node n, final double w, final double h) {
    final NodeBounds bounds = getNodeBounds(n);
    bounds.setSize(w, h);
  }

  public void setSize(final Node n, final Size s) {
    setSize(n, s.getWidth(), s.getHeight());
  }


  /**
   * Sets the left upper-most coordinates of this node.
   */
  public void setLocation(final Node n, final double x, final double y) {
    final NodeBounds bounds = getNodeBounds(n);
    bounds.setLocation(x, y);
  }

  public void setLocation(final Node n, final Point loc) {
    setLocation(n, loc.getX(), loc.getY());
  }

  /**
   * Returns all bend points of this edge.
   */
  public PointPath getBendPoints(final Edge e) {
    // Only the bends are included; the end points come separately from the source and target
    // offsets.
    final boolean breakLoops = LayoutGraph.breakLoops;

    final EdgeBends bends = getEdgeBends(e);
    final List bag = new ArrayList(bends.pointCount());
    for (int i = 0; i < bends.pointCount(); ++i) {
      bag.add(bends.getPoint(i));
      if (breakLoops) break;
    }
    return new PointPath(bag);
  }

  /**
   * Returns a list of all bend points of this edge.
   * If an edge has no bend then the list is empty.
   */
  public ItemList getBendList(final Edge e) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final EdgeBends bends = getEdgeBends(e);
    final ItemList list = new ItemList();
    for (int i = 0; i < bends.pointCount(); ++i) {
      list.add(bends.getPoint(i));
      if (breakLoops) break;
    }
    return list;
  }

  /**
   * Source point, bends, target point in that order. When breakLoops is set and a bend exists, the
   * list ends after the first bend, without the target.
   */
  public PointPath getFullPoints(final Edge e) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final List list = new ArrayList();

    list.add(getSourcePoint(e)); // source
    final Cursor it = getBendPoints(e).cursor();
    for (; it.ok(); it.next()) {
      list.add(it.current());
      if (breakLoops) return new PointPath(list);
    }
    list.add(getTargetPoint(e)); // target

    return new PointPath(list);
  }

  public ItemList getFullPointList(final Edge e) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final ItemList list = new ItemList();

    list.add(getSourcePoint(e)); // source
    final Cursor it = getBendPoints(e).cursor();
    for (;it.ok(); it.next()) {
      list.add(it.current());
      if (breakLoops) return list;
    }
    list.add(getTargetPoint(e)); // target

    return list;
  }

  /**
   * The first point becomes the source point, the last becomes the target point, and the points in
   * between become bends. The list must hold at least two points. The scan stops at the first
   * element identical to the last one, so an earlier reference to that same Point ends the bends
   * there. End points are stored as offsets from the current node centers, so nodes must be placed
   * first.
   */
  public void setBends(final Edge e, final ItemList points) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final EdgeBends bends = getEdgeBends(e);

    bends.clearPoints(); // clear all bends
    final Cursor it = points.cursor();
    setSourcePoint(e, (Point)it.current());

    Point lastPoint = (Point)points.last(); // target

    for (it.next();it.current() != lastPoint; it.next()) {
      final Point p = (Point)it.current();
      bends.addPoint(p.getX(), p.getY());
      if (breakLoops) return;
    }

    setTargetPoint(e, lastPoint);
  }

  /**
   * Replaces only the bends; source and target offsets are left as they are.
   */
  public void setBends(final Edge e, PointPath bends) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final EdgeBends edgeBends = getEdgeBends(e);
    edgeBends.clearPoints(); // clear all bends
    final PointCursor it = bends.cursor();
    for (;it.ok();it.next()) {
      final Point p = it.point();
      edgeBends.addPoint(p.getX(), p.getY());
      if (breakLoops) break;
    }
  }

  /**
   * Unlike setBends(Edge, ItemList), every point, first and last included, becomes a bend, and the
   * end points are unchanged.
   */
  public void setBends2(final Edge e, final ItemList points) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final EdgeBends bends = getEdgeBends(e);

    bends.clearPoints(); // clear all bends
    ListCell node = points.firstCell();

    while (node != null) {
      final Point p = (Point)node.getInfo();
      bends.addPoint(p.getX(), p.getY());
      node = node.succ();
      if (breakLoops) break;
    }
  }

  public void setEndPoints(final Edge e, final Point p1, final Point p2) {
    setSourcePoint(e, p1);
    setTargetPoint(e, p2);
  }

  /**
   * @return the source offset relative to the center of the source node,
   * or null if no offset is set.
   */
  public Point getSourceOffset(final Edge e) {
    return getEdgeBends(e).getSourceOffset();
  }

  /**
   * @return the target offset relative to the center of the target node,
   * or null if no offset is set.
   */
  public Point getTargetOffset(final Edge e) {
    return getEdgeBends(e).getTargetOffset();
  }

  /**
   * Sets the source offset
   */
  public void setSourceOffset(final Edge e, final Point p) {
    getEdgeBends(e).setSourceOffset(p);
  }

  /**
   * Sets the target offset
   */
  public void setTargetOffset(final Edge e, final Point p) {
    getEdgeBends(e).setTargetOffset(p);
  }

  /**
   * Returns the source point taking in account possible source offsets.
   * @return the source point as absolute coordinates.
   */
  public Point getSourcePoint(final Edge e) {
    // A null offset means the node center. For example, center (30, 50) and offset (5, -10) give
    // (35, 40).
    final Point p = getEdgeBends(e).getSourceOffset();
    if (p == null) return getCenter(e.source());
    return new Point(getCenterX(e.source()) + p.getX(),
                                       getCenterY(e.source()) + p.getY());
  }

  /**
   * Returns the target point taking in account possible target offsets.
   * @return the target point as absolute coordinates.
   */
  public Point getTargetPoint(final Edge e) {
    final Point p = getEdgeBends(e).getTargetOffset();
    if (p == null) return getCenter(e.target());
    return new Point(getCenterX(e.target()) + p.getX(),
                                       getCenterY(e.target()) + p.getY());
  }

  /**
   * Sets the source point for the given edge.
   */
  public void setSourcePoint(final Edge e, final Point p) {
    // Stored as an offset from the current center, so the end point follows the node when it moves
    // later. For example, p=(35, 40) with center (30, 50) stores (5, -10).
    Point pp = new Point(p.getX() - getCenterX(e.source()),
                                     p.getY() - getCenterY(e.source()));
    getEdgeBends(e).setSourceOffset(pp);
  }

  /**
   * Sets the target point for the given edge.
   */
  public void setTargetPoint(final Edge e, final Point p) {
    // Same as setSourcePoint, relative to the target node center.
    final Point pp = new Point(p.getX() - getCenterX(e.target()),
                                   p.getY() - getCenterY(e.target()));
    getEdgeBends(e).setTargetOffset(pp);
  }
}
