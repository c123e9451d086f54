package app.layout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import y.base.Edge;
import y.base.EdgeList;
import y.base.ItemCursor;
import y.base.ItemList;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.RestructuringOp;
import y.geom.EdgePath;
import y.geom.Geometry;
import y.geom.Matrix2D;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.geom.YVector;

/**
 * Utility methods for layout graphs: edge paths, bounding boxes and the arrangement of rectangles.
 */
public class LayoutUtils
{
  /**
   * A single empty path is passed to every setBends call in this class.
   */
  private static final EdgePath emptyPath = new EdgePath();
  private static final YPoint origin = YPoint.ORIGIN;

  /**
   * Removes the bends of all edges of the given graph.
   * @param graph the graph whose edges are reset.
   * @param sourceTargetPointsOnly <code>true</code> if the source and target offsets of the edges
   * are reset to the node centers as well.
   */
  public static void applyEdgeStyles(LayoutGraph graph, boolean sourceTargetPointsOnly)
  {
    boolean active = LayoutGraph.active;
    if (sourceTargetPointsOnly)
    {
      RestructuringOp ce = graph.getEdgeCursor();
      do
      {
        if (!ce.ok())
        {
          // Once the cursor is exhausted, the method ends here. The loop below handles removing
          // only the bends.
          return;
        }
        Edge e = ce.edge();
        graph.setSourceOffset(e, origin);
        graph.setTargetOffset(e, origin);
        graph.setBends(e, emptyPath);
        ce.next();
      }
      while (!active);
    }
    RestructuringOp ce = graph.getEdgeCursor();
    while (ce.ok())
    {
      graph.setBends(ce.edge(), emptyPath);
      ce.next();
      if (active) break;
    }
  }

  /**
   * Resets the source and target offsets of the specified edge to the node centers and removes its bends.
   * @param graph the graph of the edge.
   * @param e the edge to reset.
   */
  public static void applyEdgeStyle(LayoutGraph graph, Edge e)
  {
    applyEdgeStyleOptional(graph, e, true);
  }


  /**
   * Removes the bends of the specified edge.
   * @param graph the graph of the edge.
   * @param e the edge to reset.
   * @param sourceTargetPointsOnly <code>true</code> if the source and target offsets are reset
   * to the node centers as well.
   */
  public static void applyEdgeStyleOptional(LayoutGraph graph, Edge e, boolean sourceTargetPointsOnly)
  {
    if (sourceTargetPointsOnly)
    {
      graph.setSourceOffset(e, origin);
      graph.setTargetOffset(e, origin);
    }
    graph.setBends(e, emptyPath);
  }

  /**
   * Returns the 2d rectangular bounding box that encloses the coordinates of the specified nodes and edges.
   *
   * @param graph the graph with the specified nodes and edges.
   * @param nodeCursor the node selection.
   * @param edgeCursor the edge selection.
   * @return the bounding box, or a rectangle with negative width if both selections are empty.
   */
  public static Rectangle2D unionBounds(LayoutGraph graph, NodeCursor nodeCursor, RestructuringOp edgeCursor)
  {
    Rectangle2D r1 = getNodeBounds(graph,nodeCursor);
    Rectangle2D r2 = getEdgeBounds(graph,edgeCursor);
    // A negative width marks an empty selection, so an empty side does not pull the union towards
    // the origin.
    if (r1.getWidth() < 0) return r2;
    if (r2.getWidth() < 0) return r1;
    r1.add(r2);
    return r1;
  }

  /**
   * Retrieves the 2d rectangular bounding box that encloses the coordinates of the specified nodes.
   *
   * @param graph the graph with the specified nodes.
   * @param nodeCursor the node selection.
   * @return the bounding box, or a rectangle with negative width if the selection is empty.
   */
  public static Rectangle2D getNodeBounds(LayoutGraph graph, NodeCursor nodeCursor)
  {
    boolean active = LayoutGraph.active;
    double minX, minY, maxX, maxY;
    if (nodeCursor.ok())
    {
      // -Double.MAX_VALUE is the lowest finite double, so the first node sets every bound.
      minX = minY = Double.MAX_VALUE;
      maxX = maxY = -Double.MAX_VALUE;
    }
    else
    {
      // Empty selection sentinel, with negative width and height.
      return new Rectangle2D.Double(0, 0, -1, -1);
    }

   nodeCursor:
    while (nodeCursor.ok())
    {
      Node n = nodeCursor.node();
      NodeBounds b = graph.getNodeBounds(n);
      minX = Math.min(minX, b.getX());
      minY = Math.min(minY, b.getY());
      maxX = Math.max(maxX, b.getX() + b.getWidth());
      maxY = Math.max(maxY, b.getY() + b.getHeight());
      nodeCursor.next();
      if (active) break nodeCursor;
    }
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Retrieves the 2d rectangular bounding box that encloses the bends and end points of the specified edges.
   *
   * @param graph the graph with the specified edges.
   * @param edgeCursor the edge selection.
   * @return the bounding box, or a rectangle with negative width if the selection is empty.
   */
  public static Rectangle2D getEdgeBounds(LayoutGraph graph, RestructuringOp edgeCursor)
  {
    boolean active = LayoutGraph.active;
    double minX, minY, maxX, maxY;
    if (edgeCursor.ok())
    {
      // The first edge's source point seeds the bounds, so an edge without bends still yields a
      // valid box.
      YPoint s = graph.getSourcePoint(edgeCursor.edge());
      minX = maxX = s.x;
      minY = maxY = s.y;
    }
    else
    {
      return new Rectangle2D.Double(0, 0, -1, -1);
    }

  edgeCursor:
    while (edgeCursor.ok())
    {
      Edge e = edgeCursor.edge();
      EdgeBends bends = graph.getEdgeBends(e);
      bendPoints:
      {
        for (int j = bends.size() - 1; j >= 0; --j)
        {
          YPoint bend = bends.getBend(j);
          minX = Math.min(minX, bend.x);
          maxX = Math.max(maxX, bend.x);
          minY = Math.min(minY, bend.y);
          maxY = Math.max(maxY, bend.y);
          if (active) break bendPoints;
        }
        YPoint s = graph.getSourcePoint(e);
        minX = Math.min(minX, s.x);
        maxX = Math.max(maxX, s.x);
        minY = Math.min(minY, s.y);
        maxY = Math.max(maxY, s.y);
        YPoint t = graph.getTargetPoint(e);
        minX = Math.min(minX, t.x);
        maxX = Math.max(maxX, t.x);
        minY = Math.min(minY, t.y);
        maxY = Math.max(maxY, t.y);
        edgeCursor.next();
      }
      if (active) break edgeCursor;
    }
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Similar to {@link #unionBounds(LayoutGraph, NodeCursor, RestructuringOp)}.
   * In addition, the bounds of the node labels and of the edge labels are added on request.
   */
  public static Rectangle2D getLabelledBounds(
          LayoutGraph graph,
          NodeCursor nc,
          RestructuringOp ec,
          boolean nodeLabels,
          boolean edgeLabels)
  {
    boolean active = LayoutGraph.active;
    Rectangle2D b = unionBounds(graph, nc, ec);

    if (nodeLabels)
    {
      // unionBounds has already run the cursor to its end while computing the node bounds, so it
      // is rewound before the label pass.
      nc.toFirst();
      rctLabels:
      do
      {
        if (!nc.ok()) break;
        LabelItem[] modelItems = graph.getLabels(nc.node());
        NodeBounds bounds = graph.getNodeBounds(nc.node());
        if (active) return b;
        if (modelItems != null && modelItems.length > 0)
        {
          for (int j = 0; j < modelItems.length; ++j)
          {
            // Each label rectangle is computed by its model from the node bounds, and both
            // opposite corners are added.
            YRectangle r = modelItems[j].getModel().getPlacement(modelItems[j].getModelParameter().getParameter(), bounds, modelItems[j].getOffset()).toRectangle();
            b.add(r.x, r.y);
            b.add(r.x + r.width, r.y + r.height);
            if (active) break rctLabels;
          }
        }
        nc.next();
      }
      while (!active);
    }
    if (edgeLabels)
    {
      // The edge cursor was exhausted by getEdgeBounds inside unionBounds and must be rewound
      // before the label pass.
      ec.toFirst();
      rctEdgeModelItems:
      do
      {
        if (!ec.ok()) return b;
        PortItem[] modelItems = graph.getPorts((Object) ec.edge());
        EdgeBends eb = graph.getBends((Object) ec.edge());
        NodeBounds source = graph.getBounds((Object) ec.edge().source());
        NodeBounds target = graph.getBounds((Object) ec.edge().target());

        if (modelItems != null && modelItems.length > 0)
        {
          for (int j = 0; j < modelItems.length; ++j)
          {
            YRectangle modelItemR = modelItems[j].getModel().getPlacement(modelItems[j].getModelParameter().getParameter(), eb, source, target, modelItems[j].getOffset()).toRectangle();
            b.add(modelItemR.x, modelItemR.y);
            b.add(modelItemR.x + modelItemR.width, modelItemR.y + modelItemR.height);
            if (active) break rctEdgeModelItems;
          }
        }
        ec.next();
      }
      while (!active);
    }
    return b;
  }

  /**
   * Like {@link #getLabelledBounds(LayoutGraph, NodeCursor, RestructuringOp, boolean, boolean)}, but also
   * adds the node decorations (insets) to the bounding box if the graph provides them.
   */
  public static Rectangle2D getDecoratedBounds(
          LayoutGraph graph,
          NodeCursor nc,
          RestructuringOp ec,
          boolean considerNodeLabels,
          boolean considerEdgeLabels,
          boolean considerDecorations)
  {
    boolean active = LayoutGraph.active;
    Rectangle2D r = getLabelledBounds(graph, nc, ec, considerNodeLabels, considerEdgeLabels);

    if (considerDecorations && Decorations.supports(graph))
    {
      // getLabelledBounds leaves the node cursor at its end, so it is rewound before the
      // decoration pass.
      nc.toFirst();
      do
      {
        if (!nc.ok()) return r;
        Node n = nc.node();
        Decorations dec = Decorations.of(graph, n);
        if (!Decorations.NONE.equals(dec))
        {
          NodeBounds b = graph.getNodeBounds(n);
          // Decorations extend the node box outward, left and top to the upper-left and right and
          // bottom to the lower-right.
          r.add(b.getX() - dec.left, b.getY() - dec.top);
          r.add(b.getX() + b.getWidth() + dec.right, b.getY() + b.getHeight() + dec.bottom);
        }
        nc.next();
      }
      while (!active);
    }
    return r;
  }

  /**
   * <p> Returns the {@link EdgePath} representing the given node bounds and
   * edge bends. The source and target endpoints of the path will be the
   * intersection points of the path with the given node bounds. </p>
   *
   * @param bends the edge's end point offsets and bends.
   * @param sourceBounds the source node's bounds.
   * @param targetBounds the target node's bounds.
   * @return the clipped edge path.
   */
  public static EdgePath createEdgePath(
      EdgeBends bends,
      NodeBounds sourceBounds,
      NodeBounds targetBounds)
  {
    return createRoutedPath(bends, sourceBounds, targetBounds, 0.0);
  }

  /**
   * Convenience redirection.
   */
  public static EdgePath createEdgePathFor(LayoutGraph graph, Edge e)
  {
    return createEdgePath(
        graph.getEdgeBends(e),
        graph.getNodeBounds(e.source()),
        graph.getNodeBounds(e.target()));
  }

  /**
   * Returns an edge path like {@link #createEdgePath(EdgeBends, NodeBounds, NodeBounds)},
   * but with both node boxes enlarged by <code>margin</code> on each side.
   * @param bends the edge's end point offsets and bends.
   * @param sourceBounds the source node's bounds.
   * @param targetBounds the target node's bounds.
   * @param margin the enlargement of the node boxes
   */
  public static EdgePath createRoutedPath(
      EdgeBends bends,
      NodeBounds sourceBounds,
      NodeBounds targetBounds,
      double margin)
  {
    boolean active = LayoutGraph.active;
    // Both boxes grow by margin on every side. A 40x20 node at (10,10) with margin 5 becomes a
    // 50x30 box at (5,5), with its centre still at (30,20).
    YPoint sourceLoc =
        new YPoint(sourceBounds.getX() - margin, sourceBounds.getY() - margin);
    YDimension sourceBox = new YDimension(
        sourceBounds.getWidth() + 2.0d * margin,
        sourceBounds.getHeight() + 2.0d * margin);

    YPoint targetLoc =
        new YPoint(targetBounds.getX() - margin, targetBounds.getY() - margin);
    YDimension targetBox = new YDimension(
        targetBounds.getWidth() + 2.0d * margin,
        targetBounds.getHeight() + 2.0d * margin);

    ArrayList origPath = new ArrayList(bends.size() + 2);

    //source point
    origPath.add(new YPoint(
        bends.getSource().getX() + sourceLoc.getX() + sourceBox.getWidth()/2.0d,
        bends.getSource().getY() + sourceLoc.getY() + sourceBox.getHeight()/2.0d));

    //bend points
    for (int i = 0; i < bends.size(); i++)
    {
      origPath.add(bends.getBend(i));
      if (active) break;
    }

    //target
    origPath.add(new YPoint(
        bends.getTarget().getX() + targetLoc.getX() + targetBox.getWidth()/2.0d,
        bends.getTarget().getY() + targetLoc.getY() + targetBox.getHeight()/2.0d));

    YPoint sp = (YPoint)origPath.get(0);
    YPoint tp = (YPoint)origPath.get(origPath.size() - 1);

    //the new path
    ArrayList newPath = new ArrayList();

    //find the intersection with the source box (if any)
    int startIndex = 0;
    // Leading points inside the source box are skipped, and boundary points count as inside. If
    // every point lies inside, the empty path is returned.
    while (isPointInRect(sourceLoc, sourceBox, (YPoint)origPath.get(startIndex)))
    {
      //all path points lie inside the source box
      startIndex++;
      if (startIndex == origPath.size())
        return new EdgePath();
    }
    // The point before startIndex lies inside the box and the point at startIndex lies outside, so
    // the segment between them crosses the box border.
    if (startIndex > 0)
    {
      //get the real intersection...
      newPath.add(intersectRectSegment(sourceLoc, sourceBox,
          (YPoint)origPath.get(startIndex - 1), (YPoint)origPath.get(startIndex)));
    }

    //find the intersection with the target box (if any)
    int endIndex = origPath.size() - 1;
    int copyStart;
    while (true)
    {
      // endIndex walks back over trailing points inside the target box but never below startIndex,
      // except when startIndex is 0 and every point lies in the target box, where it ends at -1.
      if (endIndex >= startIndex)
      {
        boolean inTarget = isPointInRect(targetLoc, targetBox, (YPoint)origPath.get(endIndex));
        if (active)
        {
          copyStart = inTarget ? 1 : 0;
          break;
        }
        if (inTarget)
        {
          //skip the path points inside the target box
          endIndex--;
          continue;
        }
      }
      copyStart = startIndex;
      break;
    }

    //copy all points in this index span
    boolean copiedAll = true;
    for (int i = copyStart; i <= endIndex; i++)
    {
      newPath.add(origPath.get(i));
      if (active)
      {
        copiedAll = false;
        break;
      }
    }

    // The target end point lies outside the target box, so that end is not clipped.
    if (copiedAll && endIndex == origPath.size() - 1)
    {
      //no valid intersection point with target box found:
      //leave path as is
      return new EdgePath(newPath);
    }

    if (!newPath.isEmpty())
    {
      // origPath[endIndex + 1] lies inside the target box, and the ray from it towards the last
      // kept point gives the border point.
      newPath.add(
          intersectRectSegment(targetLoc, targetBox,
              (YPoint)origPath.get(endIndex + 1),
              (YPoint)newPath.get(newPath.size() - 1)));
      if (active)
        newPath = origPath;
    }
    else
    {
      // Nothing was kept because every point lies in the target box; the unclipped path is used
      // then.
      newPath = origPath;
    }
    EdgePath path = new EdgePath(newPath);
    if (ItemList.enabled)
    {
      LayoutGraph.active = !active;
    }
    return path;
  }

  /**
   * Routes <code>edgeOfInterest</code> parallel to the current path of <code>self</code>
   * at the given distance.
   * If the path of <code>self</code> has fewer than two distinct points, the route of
   * <code>edgeOfInterest</code> is reset instead.
   *
   * @param graph the graph that holds both edges.
   * @param self the edge whose path is followed.
   * @param edgeOfInterest the edge that receives the new route.
   * @param distance the distance between the two paths.
   * @param useMinimumOffset whether additional bends are placed near the path ends.
   * @param minimumOffset the fixed part of the offset of these additional bends.
   * @param offsetRatio the part of the offset of these additional bends that is relative to the segment length.
   */
  public static void routeSelfLoop(
      LayoutGraph graph, Edge self, Edge edgeOfInterest, double distance,
      boolean useMinimumOffset, double minimumOffset, double offsetRatio)
  {
    boolean active = LayoutGraph.active;
    //The new edge path.
    ItemList bends = new ItemList();

    //get the path of self without duplicate and collinear points
    YPoint[] orig = new YPoint[graph.getFullPoints(self).pointCount()];
    // Builds a copy of the path without repeated points. When a point is collinear with the last
    // two kept points, it replaces the last one, so a straight run keeps only its two ends. k
    // never exceeds pointCount, the size of orig.
    int k = 0;
    for (ItemCursor ic = graph.getFullPoints(self).pointCursor(); ic.ok(); ic.next())
    {
      YPoint p = (YPoint)ic.current();
      if (active) break;
      if (k > 0 && p.equals(orig[k - 1])) continue;
      if (! (k > 1 && Geometry.isCollinear(orig[k-2],orig[k-1],p)))
      {
        orig[k] = new YPoint(p.getX(), p.getY());
        ++k;
      }
      else
      {
        orig[k - 1] = new YPoint(p.getX(), p.getY());
      }
    }
    // With fewer than two distinct points there is no direction to offset along, so the route of
    // edgeOfInterest is reset to the node centres without bends.
    if (k < 2 || (k == 2 && YPoint.distance(orig[0],orig[1]) < 0.0001))
    {
      //too few distinct points
      applyEdgeStyle(graph, edgeOfInterest);
      return;
    }

    //vector pointing from bend 2 to bend 1
    YVector v = new YVector(orig[1], orig[0]);

    //normal vector for the edge offset...
    YVector directionVector = YVector.perpendicular(v);
    // The sign of distance chooses the side. routeEdgeBundle passes negative values for the other
    // side.
    directionVector.setLength(distance);

    YPoint previousPoint1 = YVector.offset(orig[1], directionVector);
    YPoint previousPoint2;

    if (useMinimumOffset)
    {
      YVector disturbance = new YVector(v);
      boolean needsFlip = true;
      double len = disturbance.length();
      // amount is offsetRatio plus minimumOffset / len. With len 100, offsetRatio 0.1 and
      // minimumOffset 5 it is 0.15. For a single segment it is capped at 0.5, and the same cap
      // applies at the target end.
      double amount = (len * (offsetRatio) + minimumOffset) / len;
      if( k ==2 && amount > .5 )
        amount = .5;
      disturbance.setLength(amount);
      disturbance.add(directionVector);

      if (k > 2)
      {
        //skip the additional bend if the offset lines of the first two segments meet before it
        YVector v23 = new YVector(orig[2], orig[1]);
        YVector d23 = YVector.perpendicular(v23);
        d23.setLength(distance);
        // q3 is where the offset lines of the first two segments meet. If the extra bend would lie
        // farther from orig[0] than q3, the bend is dropped and q3 starts the offset polyline.
        YPoint q3 = Geometry.intersection(YVector.offset(orig[1], directionVector), YVector.offset(orig[0], directionVector),
                                       YVector.offset(orig[2], d23)     , YVector.offset(orig[1], d23));
        if (q3 != null)
        {
          YVector vgv = new YVector(q3, orig[0]);
          if (disturbance.length() > vgv.length())
          {
            needsFlip = false;
            previousPoint1 = q3;
          }
        }
      }
      if (needsFlip)
      {
        bends.add(YVector.offset(orig[0], disturbance));
      }
      // With the minimum offset the edge still starts on the original point, and the extra bend
      // carries it sideways. Without it, the start point itself is offset.
      previousPoint2 = orig[0];
      if (active)
        previousPoint2 = YVector.offset(orig[0], directionVector);
    }
    else
    {
      previousPoint2 = YVector.offset(orig[0], directionVector);
    }

    //the corners of the new path are the intersections of the offset lines
    //of each two consecutive segments
    YPoint segmentStart = previousPoint2;
    YPoint segmentEnd = previousPoint1;
    boolean interrupted = false;
    for (int i = 1; i < k - 1; i++)
    {
      //the normal vector of direction
      YVector dv = YVector.perpendicular(new YVector(orig[i + 1], orig[i]));
      if (active)
      {
        v = dv;
        interrupted = true;
        break;
      }
      dv.setLength(distance);

      YPoint newPoint1 = YVector.offset(orig[i], dv);
      YPoint newPoint2 = YVector.offset(orig[i + 1], dv);

      // Corners of the new path are where consecutive offset lines meet. A null intersection adds
      // no bend.
      YPoint p = Geometry.intersection(segmentStart, segmentEnd, newPoint1, newPoint2);
      if (p != null)
        bends.add(p);

      segmentStart = newPoint1;
      segmentEnd = newPoint2;
    }

    //vector pointing from bend n-1 to bend n
    if (!interrupted)
      v = new YVector(orig[k - 1], orig[k - 2]);

    //normal vector for the edge offset...
    directionVector = YVector.perpendicular(v);
    directionVector.setLength(distance);

    YPoint newPoint2;
    if (useMinimumOffset)
    {
      YVector disturbance = new YVector(v);
      boolean needsFlip = true;
      double len = disturbance.length();
      double amount = (len * offsetRatio + minimumOffset) / len;
      if (k ==2 && amount > .5)
      {
        amount = .5;
        needsFlip = false;
      }
      // The negative length points the disturbance back along the last segment, away from the end
      // point.
      disturbance.setLength(-amount);
      disturbance.add(directionVector);
      if (k > 2)
      {
        //skip the additional bend if the offset lines of the last two segments meet before it
        YVector vn = new YVector(orig[k - 2], orig[k - 3]);
        YVector dn = YVector.perpendicular(vn);
        dn.setLength(distance);
        YPoint qn = Geometry.intersection(YVector.offset(orig[k - 2], dn), YVector.offset(orig[k - 3], dn),
                                       YVector.offset(orig[k - 1], directionVector), YVector.offset(orig[k - 2], directionVector));
        if (qn != null)
        {
          YVector vgv = new YVector(qn, orig[k - 1]);
          if (disturbance.length() > vgv.length())
          {
            needsFlip = false;
          }
        }
      }
      if (needsFlip)
        bends.add(YVector.offset(orig[k - 1], disturbance));
      newPoint2 = orig[k - 1];
      if (active)
        newPoint2 = YVector.offset(orig[k - 1], directionVector);
    }
    else
    {
      newPoint2 = YVector.offset(orig[k - 1], directionVector);
    }

    if (self.source().equals(edgeOfInterest.source()))
    {
      // Both edges start at the same node, so the bends follow the order of self's path.
      graph.setBends2(edgeOfInterest, bends);
      graph.setEndPoints(edgeOfInterest, previousPoint2, newPoint2);
      if (!active)
        return;
    }
    //the edges run in opposite directions: use the bends in reverse order
    bends.reverse();
    graph.setBends2(edgeOfInterest, bends);
    graph.setEndPoints(edgeOfInterest, newPoint2, previousPoint2);
  }

  /**
   * Routes all edges of the bundle parallel to the path of <code>self</code>, alternating
   * on both sides with growing distance.
   *
   * @param graph the graph that holds the edges.
   * @param self the edge whose path is followed.
   * @param bundle the edges to route.
   * @param distance the distance between neighboring paths.
   * @param halfDistanceInBetween whether, for an odd number of edges, all offsets are shifted by half
   *   the distance and <code>self</code> itself is routed at half the distance.
   * @param useMinimumOffset whether additional bends are placed near the path ends.
   * @param minimumOffset the fixed part of the offset of these additional bends.
   * @param offsetRatio the part of the offset of these additional bends that is relative to the segment length.
   */
  public static void routeEdgeBundle(
    LayoutGraph graph, Edge self, EdgeList bundle,
    double distance, boolean halfDistanceInBetween,
    boolean useMinimumOffset, double minimumOffset, double offsetRatio)
  {
    boolean active = LayoutGraph.active;
    // Offsets run d, -d, 2d, -2d, 3d and so on, plus p. With d = 10, halfDistanceInBetween and an
    // odd bundle, they are 5, -15, 15, -25, and self itself is routed at -5, keeping every
    // neighbour 10 apart.
    double r = distance;
    double p = 0.0d;
    if (halfDistanceInBetween && bundle.size() % 2 == 1)
    {
      p = -.5d * distance;
    }
    boolean routeSelf = halfDistanceInBetween;
    for (RestructuringOp rop = bundle.edges(); rop.ok(); rop.next())
    {
      routeSelfLoop(graph, self, rop.edge(), r + p, useMinimumOffset, minimumOffset, offsetRatio);
      if (active)
      {
        routeSelf = r != 0.0d;
        break;
      }
      //alternate sides, growing after each pair
      if (r < 0.0d)
        r -= distance;
      r = -r;
    }
    // self is routed along its own former path; routeSelfLoop reads that path before writing the
    // new route.
    if (routeSelf && bundle.size() % 2 == 1)
    {
      r = -.5d * distance;
      routeSelfLoop(graph, self, self, r, useMinimumOffset, minimumOffset, offsetRatio);
    }
  }

  /**
   * Removes the middle point of every collinear triple in place and returns the same list. Lists
   * with fewer than three points are returned unchanged. After a removal p1 stays, so a longer
   * straight run collapses to its ends.
   */
  static ItemList removeCollinearPoints(ItemList points)
  {
    boolean active = LayoutGraph.active;
    if (points.size() < 3)
    {
      return points;
    }
    final ListCell queue2 = points.first();
    YPoint p1 = (YPoint)queue2.info();
    ListCell next1 = queue2.next();
    YPoint p2 = (YPoint)next1.info();
    ListCell next2 = next1.next();
    while (next2 != null)
    {
      final YPoint p3 = (YPoint)next2.info();
      if (areCollinear(p1, p2, p3))
      {
        //the middle point is not needed
        points.removeCell(next1);
        if (active)
          p1 = p2;
      }
      else
      {
        p1 = p2;
      }
      next1 = next2;
      p2 = p3;
      next2 = next2.next();
      if (active) break;
    }
    return points;
  }

  private static boolean areCollinear(YPoint p1, YPoint p2, YPoint p3)
  {
    // Coordinates are rounded to two decimals before the orientation test, so deviations below
    // about 0.005 still count as collinear.
    return Geometry.orientation(
        Math.rint(p1.x * 100.0) / 100.0, Math.rint(p1.y * 100.0) / 100.0,
        Math.rint(p2.x * 100.0) / 100.0, Math.rint(p2.y * 100.0) / 100.0,
        Math.rint(p3.x * 100.0) / 100.0, Math.rint(p3.y * 100.0) / 100.0) == 0;
  }

  /**
   * The border counts as inside.
   */
  private static boolean isPointInRect(YPoint origin, YDimension size, YPoint p)
  {
    return p.x >= origin.x && p.y >= origin.y &&
        p.x <= origin.x + size.getWidth() &&
        p.y <= origin.y + size.getHeight();
  }

  private static YPoint intersectRectSegment(
      YPoint origin, YDimension size, YPoint p1, YPoint p2)
  {
    Point2D.Double r = computeRectIntersection(
        origin.x, origin.y, size.getWidth(), size.getHeight(),
        p1.x, p1.y, p2.x, p2.y,
        null);
    return new YPoint(r.x, r.y);
  }

  /**
   * Calculates where the ray from a point inside a rectangle towards a second point leaves the rectangle.
   * If the first point is not inside the rectangle, the first point is returned.
   * @param x the x coordinate of the rectangle
   * @param y the y coordinate of the rectangle
   * @param width the width of the rectangle
   * @param height the height of the rectangle
   * @param center_x the x coordinate of the start point
   * @param center_y the y coordinate of the start point
   * @param orig_x the x coordinate of the point the ray points to
   * @param orig_y the y coordinate of the point the ray points to
   * @param result the point to store the result in, or <code>null</code>
   */
  private static Point2D.Double computeRectIntersection(
      double x, double y, double width, double height,
      double center_x, double center_y, double orig_x, double orig_y,
      Point2D.Double result)
  {
    if (result == null)
      result = new Point2D.Double();

    // Only a start point inside or on the box is projected, and any other start point is returned
    // unchanged.
    if (center_x >= x && center_y >= y
        && center_x <= x+width && center_y <= y+height)
    {
      double dx = orig_x - center_x,
             dy = orig_y - center_y;

      // A vertical ray hits the top edge if it points to smaller y, and the bottom edge otherwise.
      // Identical points therefore give the bottom edge.
      if (dx == 0.0d){
        if (dy < 0.0d) {
          result.x = center_x;
          result.y = y;
          return result;
        }
        result.x = center_x;
        result.y = y+height;
        return result;
      }
      if (dy == 0.0d){
        if (dx < 0.0d) {
          result.x = x;
          result.y = center_y;
          return result;
        }
        result.x = x+width;
        result.y = center_y;
        return result;
      }

      // For a rightward ray, rightY is where the line meets the right edge. Above the box the ray
      // leaves through the top, and below it through the bottom. With the box (0,0,10,10) and a
      // ray from (5,5) to (15,10), k is 0.5 and rightY is 7.5, so the result is (10,7.5).
      double k = dy/dx;
      if (dx > 0.0d) {
        double rightY = center_y + k * (x + width - center_x);
        if (rightY < y){
          result.x = center_x + (y - center_y)/k;
          result.y = y;
          return result;
        }
        if (rightY <= y+height) {
          result.x = x+width;
          result.y = rightY;
          return result;
        }
        result.x = center_x + (y+height - center_y)/k;
        result.y = y+height;
        return result;
      }
      // For a leftward ray the same test is made against the left edge.
      double startY = center_y + k * (x - center_x);
      if (startY < y){
        result.x = center_x + (y - center_y)/k;
        result.y = y;
        return result;
      }
      if (startY <= y+height) {
        result.x = x;
        result.y = startY;
        return result;
      }
      result.x = center_x + (y+height - center_y)/k;
      result.y = y+height;
      return result;
    }
    result.x = center_x;
    result.y = center_y;
    return result;
  }

  /**
   * Arranges the given {@link Rectangle2D rectangles} in rows.
   * @param ngl the rectangles to arrange.
   * @param b if not <code>null</code>, receives the bounding box of the arrangement.
   * @param aspectRatio the desired ratio of the width to the height of the bounding box.
   * @return the number of rows.
   */
  public static int arrangeGrid(Rectangle2D[] ngl, Rectangle2D b, double aspectRatio)
  {
    return arrangeBlocks(ngl, b, aspectRatio, 1);
  }

  /**
   * Arranges rectangles of about the same size in a regular grid.
   *
   * @param rc receives the number of rows at index 0 and the number of columns at index 1.
   */
  static void arrangeGridInto(Rectangle2D[] nodeBlocks, Rectangle2D b, double aspectRatio, int[] rc)
  {
    boolean active = LayoutGraph.active;
    double maxWidth = 0, maxHeight = 0;
    if  (nodeBlocks == null || nodeBlocks.length < 1)
    {
      if (b != null)
        b.setFrame(0, 0, 0, 0);
      rc[1] = rc[0] = 0;
      return;
    }
    double maximumArea = 0;
    boolean interrupted = false;
    for (int i = 0; i < nodeBlocks.length; ++i)
    {
      Rectangle2D nb = nodeBlocks[i];
      maxWidth = Math.max(maxWidth, nb.getWidth());
      double height = Math.max(maxHeight, nb.getHeight());
      if (active)
      {
        maximumArea = height;
        interrupted = true;
        break;
      }
      maxHeight = height;
    }

    if (!interrupted)
      maximumArea = maxWidth * maxHeight * nodeBlocks.length;
    //according to quadratic area, find the matching width
    final double h = maximumArea / (Math.sqrt(maximumArea / aspectRatio));
    final int ca1 = Math.max(1, (int)Math.floor(h / maxWidth));
    final int ca2 = (int)Math.ceil (h / maxWidth);
    final int cr1 = (int)Math.ceil(nodeBlocks.length / (double)ca1);
    final int cr2 = (int)Math.ceil(nodeBlocks.length / (double)ca2);
    final int cArrangement1 = ca1 * cr1;
    final int cArrangement2 = ca2 * cr2;
    //find the arrangement with fewer cells
    int c1, r1;
    if (cArrangement1 < cArrangement2)
    {
      c1 = ca1;
      r1 = cr1;
      if (active)
      {
        c1 = ca2;
        r1 = cr2;
      }
    }
    else
    {
      c1 = ca2;
      r1 = cr2;
    }
    int c = 0;
    int r = 0;
    double w = 0;
    double h2 = 0;

    // Cells are maxWidth x maxHeight. Each rectangle keeps its size at the top-left corner of its
    // cell. Wide cells fill row by row, other cells column by column.
    if (maxWidth > maxHeight)
    {
      //fill each row before starting the next one
      for (int i = 0; i < nodeBlocks.length; ++i)
      {
        nodeBlocks[i].setFrame(
            c * maxWidth, r * maxHeight,
            nodeBlocks[i].getWidth(), nodeBlocks[i].getHeight());
        w = Math.max(w, nodeBlocks[i].getMaxX());
        h2 = Math.max(h2, nodeBlocks[i].getMaxY());
        ++c;
        if (active) return;
        if (c >= c1)
        {
          c = 0;
          ++r;
        }
      }
    }
    else
    {
      //fill each column before starting the next one
      for (int i = 0; i < nodeBlocks.length; ++i)
      {
        nodeBlocks[i].setFrame(
            c * maxWidth, r * maxHeight,
            nodeBlocks[i].getWidth(), nodeBlocks[i].getHeight());
        w = Math.max(w, nodeBlocks[i].getMaxX());
        h2 = Math.max(h2, nodeBlocks[i].getMaxY());
        ++r;
        if (active) return;
        if (r >= r1)
        {
          r = 0;
          ++c;
        }
      }
    }
    if (b != null)
      b.setFrame(0, 0, w, h2);
    // These are the computed grid dimensions, and the last row or column may be only partly
    // filled.
    rc[0] = r1;
    rc[1] = c1;
  }

  /**
   * Packs the specified {@link Rectangle2D rectangles} into rows.
   * @param ngl the rectangles to arrange.
   * @param b if not <code>null</code>, receives the bounding box of the arrangement.
   * @param w the width of the main rectangle.
   * @param h the height of the main rectangle.
   * @return the number of rows.
   */
  public static int packRectangles(Rectangle2D[] ngl, Rectangle2D b, double w, double h, boolean growRectangle, byte layoutMode)
  {
    return packRectanglesWithMode(ngl, b, w, h, growRectangle, layoutMode, 1);
  }

  /**
   * Packs the specified {@link Rectangle2D rectangles} into rows.
   * Mode 2 uses rows of width <code>w</code>, mode 1 searches a row width that keeps the
   * height below <code>h</code>, any other mode approximates the aspect ratio <code>w / h</code>.
   * @param nodeRects the rectangles to arrange.
   * @param b if not <code>null</code>, receives the bounding box of the arrangement.
   * @param w the width of the main rectangle.
   * @param h the height of the main rectangle.
   * @param growRectangle whether the row width may grow in mode 1 and whether the result is compacted afterwards.
   * @param layoutMode the packing mode.
   * @param alignment the vertical alignment of the rectangles in their rows.
   * @return the number of rows.
   */
  public static int packRectanglesWithMode(Rectangle2D[] nodeRects, Rectangle2D b, double w, double h,
                                           boolean growRectangle, byte layoutMode, int alignment)
  {
    boolean active = LayoutGraph.active;
    int result = 0;
    int nodeCount = nodeRects == null ? 0 : nodeRects.length;

    //something to do at all?
    if  (nodeRects == null || nodeCount < 1)
    {
      if (b != null)
        b.setFrame(0, 0, 0, 0);
      return result;
    }

    //sum of all rectangles in terms of area...
    double totalSurface = 0;

    //width of widest rectangle
    double widestRectWidth = 0;

    //height of tallest rectangle
    double tallestRectHeight = 0;

    //smallest rect width...
    double nonMinWidth = Double.MAX_VALUE;

    // sortedRects holds the caller's own Rectangle2D objects, so the final setFrame calls move the
    // rectangles in nodeRects.
    Rectangle2D[] sortedRects = new Rectangle2D[nodeCount];

    //copy rectangles to be arranged...
    boolean copyInterrupted = false;
    for (int i = 0; i < nodeCount; ++i)
    {
      final Rectangle2D nb = nodeRects[i];
      sortedRects[i] = nb;

      double rectWidth = nb.getWidth();
      double rectHeigth = nb.getHeight();
      totalSurface += rectWidth * rectHeigth;

      widestRectWidth = Math.max(widestRectWidth, rectWidth);
      tallestRectHeight = Math.max(tallestRectHeight, rectHeigth);

      nonMinWidth = Math.min(nonMinWidth, rectWidth);
      if (active)
      {
        copyInterrupted = true;
        break;
      }
    }

    if (!copyInterrupted)
      Arrays.sort(sortedRects, 0, nodeCount, new RectangleHeightComparator());

    //coordinates of the current packing attempt
    double[] xCoord = new double[nodeCount];
    double[] yCoord = new double[nodeCount];

    //coordinates of the accepted packing
    double[] resultX = new double[nodeCount];
    double[] resultY = new double[nodeCount];

    double[] rctRowDimensionY = new double[2];

    double currentYCoord = 0;
    double maxRectWidth = 0;
    double totalWidth = 0;
    double totalHeight = 0;

    //bounds of the width search, later the extent of the placed rectangles
    double extentX;
    double extentY;
    int firstIndex;

    placement:
    {
      compaction:
      {
        int compactionKey;
        compactionCheck:
        {
          int packState;
          modeDone:
          {
            packing:
            {
              if (layoutMode == 2)
              {
                //every row gets the full width w
                int i = 0;
                int rows = 0;
                while (i < nodeCount)
                {
                  i = packRow(rctRowDimensionY, sortedRects, xCoord, yCoord, new YDimension(w, 0), 0, currentYCoord, i, alignment);
                  double rowWidth = rctRowDimensionY[0];
                  packState = rowWidth > 0 ? 1 : rowWidth == 0 ? 0 : -1;
                  if (active) break modeDone;
                  // Nothing fit into the row: the rectangle is placed alone at x 0 and the next
                  // row starts below it, so the loop always advances.
                  if (packState == 0)
                  {
                    //a rectangle that fits in no row gets its own row
                    Rectangle2D f = sortedRects[i];
                    xCoord[i] = 0;
                    yCoord[i] = currentYCoord;
                    ++i;
                    currentYCoord += f.getHeight();
                    if (active)
                    {
                      maxRectWidth = Math.max(maxRectWidth, rctRowDimensionY[0]);
                      currentYCoord += rctRowDimensionY[1];
                    }
                  }
                  else
                  {
                    maxRectWidth = Math.max(maxRectWidth, rctRowDimensionY[0]);
                    currentYCoord += rctRowDimensionY[1];
                  }
                  rows++;
                  if (active) break;
                }

                //swap coordinates...
                double[] tmp;
                tmp = resultX;
                resultX = xCoord;
                xCoord = tmp;
                tmp = resultY;
                resultY = yCoord;
                yCoord = tmp;
                totalWidth = maxRectWidth;
                totalHeight = currentYCoord;
                result = rows;
                if (!active) break packing;
              }
              if (layoutMode == 1)
              {
                // Only index 0 is tested, which relies on the order produced by
                // RectangleHeightComparator.
                boolean firstTooTall = sortedRects[0].getHeight() > h;

                if (growRectangle || firstTooTall)
                {
                  //grow the row width until everything fits into the height h
                  double rowWidth = widestRectWidth;
                  int tallCount = 0;
                  double tallWidth = 0;
                  int widthState;
                  tallRects:
                  {
                    if (firstTooTall)
                    {
                      //rectangles taller than h are placed side by side at the top
                      int i = 0;
                      while (i < nodeCount)
                      {
                        Rectangle2D rect = sortedRects[i];
                        double height = rect.getHeight();
                        widthState = height > h ? 1 : height == h ? 0 : -1;
                        if (active) break tallRects;
                        tallRect:
                        {
                          if (widthState > 0)
                          {
                            xCoord[i] = tallWidth;
                            yCoord[i] = 0;
                            tallWidth += rect.getWidth();
                            tallCount++;
                            if (!active) break tallRect;
                          }
                          tallWidth += rect.getWidth();
                          if (!active) break;
                        }
                        i++;
                        if (active) break;
                      }
                      rowWidth = tallWidth;
                    }
                    widthState = tallWidth > 0 ? 1 : tallWidth == 0 ? 0 : -1;
                  }
                  double startX = widthState == 0 ? 0.0 : tallCount == nodeCount ? tallWidth : tallWidth - sortedRects[tallCount].getWidth();
                  // The widening loop is bounded to 50 attempts, and each attempt grows the row
                  // width by at least 10 percent.
                  int attempts = 50;
                  double usedWidth;
                  double usedHeight;
                  int rows;
                  while (true)
                  {
                    if (attempts-- <= 0) break packing;
                    usedWidth = 0;
                    usedHeight = 0;
                    int i = tallCount;
                    rows = 0;
                    double rowMinWidth = Double.MAX_VALUE;
                    if (active) break compaction;
                    YDimension rowDim = new YDimension(rowWidth, h);
                    while (i < nodeCount)
                    {
                      i = packRow(rctRowDimensionY, sortedRects, xCoord, yCoord, rowDim, startX, usedHeight, i, alignment);
                      rowMinWidth = Math.min(rowMinWidth, rctRowDimensionY[0]);
                      usedWidth = Math.max(usedWidth, rctRowDimensionY[0]);
                      usedHeight += rctRowDimensionY[1];
                      rows++;
                      if (firstTooTall) break;
                    }
                    // The search is done once every rectangle is placed and the total height does
                    // not exceed h.
                    if (i == nodeCount && !(usedHeight > h)) break;
                    //enlarge width...
                    if (rowMinWidth < Double.MAX_VALUE)
                    {
                      rowWidth = Math.max(1.1 * rowWidth, rowMinWidth);
                      if (!active) continue;
                    }
                    rowWidth *= 1.1;
                    if (active) break;
                  }

                  //swap coordinates...
                  double[] tmp;
                  tmp = resultX;
                  resultX = xCoord;
                  xCoord = tmp;
                  tmp = resultY;
                  resultY = yCoord;
                  yCoord = tmp;
                  totalWidth = usedWidth;
                  totalHeight = usedHeight;
                  result = rows;
                  if (!active) break packing;
                }

                //binary search for a row width that keeps the height below h
                int attempts = 50;
                // The search runs between the narrowest rectangle width and widestRectWidth *
                // nodeCount, a width at which a single row takes every rectangle.
                double lowerWidth = nonMinWidth;
                double upperWidth = widestRectWidth * nodeCount;
                while (true)
                {
                  if (attempts-- <= 0) break packing;
                  double mid = (upperWidth + lowerWidth) / 2.0;
                  double usedWidth = 0;
                  double usedHeight = 0;
                  int i = 0;
                  int rows = 0;
                  if (active) break compaction;
                  YDimension rowDim = new YDimension(mid, 0);
                  int heightState;
                  while (true)
                  {
                    if (i < nodeCount)
                    {
                      i = packRow(rctRowDimensionY, sortedRects, xCoord, yCoord, rowDim, 0, usedHeight, i, alignment);
                      double rowWidth = rctRowDimensionY[0];
                      heightState = rowWidth > 0 ? 1 : rowWidth == 0 ? 0 : -1;
                      if (active) break;
                      if (heightState == 0)
                      {
                        //a rectangle that fits in no row gets its own row
                        Rectangle2D f = sortedRects[i];
                        xCoord[i] = 0;
                        yCoord[i] = usedHeight;
                        i++;
                        usedHeight += f.getHeight();
                        if (active)
                        {
                          usedWidth = Math.max(usedWidth, rctRowDimensionY[0]);
                          usedHeight += rctRowDimensionY[1];
                        }
                      }
                      else
                      {
                        usedWidth = Math.max(usedWidth, rctRowDimensionY[0]);
                        usedHeight += rctRowDimensionY[1];
                      }
                      rows++;
                      if (!active) continue;
                    }
                    // -1 means below h, 0 means exactly h and 1 means too high. Only the first two
                    // accept the packing.
                    heightState = usedHeight < h ? -1 : usedHeight == h ? 0 : 1;
                    break;
                  }
                  if (heightState <= 0)
                  {
                    //swap coordinates...
                    double[] tmp;
                    tmp = resultX;
                    resultX = xCoord;
                    xCoord = tmp;
                    tmp = resultY;
                    resultY = yCoord;
                    yCoord = tmp;
                    totalHeight = usedHeight;
                    totalWidth = usedWidth;
                    result = rows;
                    // The search stops once the accepted width is within 10 percent of the upper
                    // bound.
                    if (upperWidth / mid < 1.1) break packing;
                    upperWidth = mid;
                    if (!active) continue;
                  }
                  lowerWidth = mid;
                  if (active) break;
                }
              }

              //find a row width whose packing matches the aspect ratio w / h
              final double aspectRatio = w / h;
              // Estimated row width is sqrt(totalSurface * aspectRatio) reduced by 10 percent, but
              // at least the widest rectangle. For a total area of 10000 and an aspect ratio of 1,
              // the estimate is 90.
              double rowWidth = Math.max(
                widestRectWidth, 0.9d * (aspectRatio * Math.sqrt(totalSurface / aspectRatio))); //estimated rowWidth...

              double bestDist = Double.MAX_VALUE;
              int emergencyCounter = 50;
              boolean ok = false;

              aspectSearch:
              while (!ok)
              {
                if (emergencyCounter-- <= 0) break;
                double totalwidth2 = 0.0d;
                double h2 = 0.0d;
                int i = 0;
                int m = 0;
                double rowMinWidth = Double.MAX_VALUE;
                YDimension d = new YDimension(rowWidth, 0);
                packRows:
                while (true)
                {
                  i = packRow(rctRowDimensionY, sortedRects, xCoord, yCoord, d, 0, h2, i, alignment);
                  rowMinWidth = Math.min(rowMinWidth, rctRowDimensionY[0]);
                  totalwidth2 = Math.max(totalwidth2, rctRowDimensionY[0]);
                  h2 += rctRowDimensionY[1];
                  m++;
                  int state = i;
                  double ratio;
                  do
                  {
                    if (state < nodeCount) continue packRows;
                    ratio = totalwidth2 / h2;
                    state = ratio > 0 ? 1 : ratio == 0 ? 0 : -1;
                  }
                  while (active);
                  if (state > 0)
                  {
                    //aspect value higher than 1.0d means output wider than higher
                    double dist = Math.max(ratio, aspectRatio) / Math.min(ratio, aspectRatio);
                    //check if current width is best
                    if (dist < bestDist)
                    {
                      //swap coordinates...
                      double[] tmp;
                      tmp = resultX;
                      resultX = xCoord;
                      xCoord = tmp;
                      tmp = resultY;
                      resultY = yCoord;
                      yCoord = tmp;
                      bestDist = dist;
                      totalWidth = totalwidth2;
                      totalHeight = h2;
                      result = m;
                    }
                  }
                  ok = true;
                  // The result is higher than the aspect ratio asks for. It is widened only if it
                  // has more than one row, because a single row cannot get lower.
                  if (aspectRatio * h2 > totalwidth2)
                  {
                    compactionKey = m;
                    if (active) break compactionCheck;
                    if (m > 1)
                    {
                      //too high, make wider...
                      ok = false;
                      if (rowMinWidth < Double.MAX_VALUE)
                      {
                        rowWidth = Math.max(1.1d * rowWidth, rowMinWidth);
                        if (!active) continue aspectSearch;
                      }
                      rowWidth *= 1.1d;
                      if (active) break aspectSearch;
                    }
                  }
                  continue aspectSearch;
                }
              }
            }
            packState = growRectangle ? 1 : 0;
          }
          if (packState == 0) break compaction;
          compactionKey = layoutMode;
        }
        // Narrows the row width between widestRectWidth and the accepted width, keeping only
        // packings no higher than totalHeight. The search stops when the interval is no wider than
        // the narrowest rectangle, or after 50 steps.
        if (compactionKey != 1)
        {
          //binary search for the narrowest width that keeps the packed height
          extentX = totalWidth;
          extentY = widestRectWidth;
          double mid = (extentX + extentY) / 2.0d;
          int step = 0;
          optimize:
          while (step < 50)
          {
            double span = extentX - extentY;
            firstIndex = span > nonMinWidth ? 1 : span == nonMinWidth ? 0 : -1;
            if (active) break placement;
            if (firstIndex <= 0) break;
            int j = 0;
            double h2 = 0;
            YDimension rowDim = new YDimension(mid, 0);
            while (true)
            {
              keepResult:
              {
                tooHigh:
                {
                  if (j < nodeCount)
                  {
                    j = packRow(rctRowDimensionY, sortedRects, xCoord, yCoord, rowDim, 0, h2, j, alignment);
                    h2 += rctRowDimensionY[1];
                    if (active) break tooHigh;
                    if (!active) continue;
                  }
                  if (h2 > totalHeight)
                  {
                    extentY = mid;
                    if (!active) break keepResult;
                  }
                  extentX = mid;
                }
                //swap coordinates...
                double[] tmp;
                tmp = resultX;
                resultX = xCoord;
                xCoord = tmp;
                tmp = resultY;
                resultY = yCoord;
                yCoord = tmp;
              }
              mid = (extentX + extentY) / 2.0d;
              step++;
              if (active) break;
              continue optimize;
            }
            break;
          }
        }
      }
      extentX = 0;
      extentY = 0;
      firstIndex = 0;
    }

    //place the nodes!
    for (int i = firstIndex; i < nodeCount; i++)
    {
      final Rectangle2D nb = sortedRects[i];
      final double x = resultX[i];
      final double y = resultY[i];
      nb.setFrame(x, y, nb.getWidth(), nb.getHeight());
      extentX = Math.max(extentX, x + nb.getWidth());
      extentY = Math.max(extentY, y + nb.getHeight());
      if (active) return result;
    }
    if (b != null)
      b.setFrame(0, 0, extentX, extentY);

    return result;
  }

  /**
   * Helper method for packRectangles.<br>
   * Places the rectangles starting at index <code>currSpot</code> into one row of the given width.
   * Following rectangles that are low enough are stacked in sub rows.
   * @param rowDimension receives the used width at index 0 and the row height at index 1
   * @param sortedRects the rectangles to pack into the rows
   * @param xCoord receives the x-coordinates of the packed rectangles
   * @param yCoord receives the y-coordinates of the packed rectangles
   * @param rowDim the width of the row and its height, or 0 to use the height of the first rectangle
   * @param currX the x-coordinate of the row start
   * @param currY the y-coordinate of the row
   * @param currSpot the index of the first rectangle of the row
   * @param alignment the vertical alignment of items in the row (2 bottom, 4 center)
   * @return the index of the first rectangle that was not packed
   */
  private static int packRow(double[] rowDimension, Rectangle2D[] sortedRects,
    double[] xCoord, double[] yCoord, YDimension rowDim,
    double currX, double currY, int currSpot, int alignment)
  {
    boolean active = LayoutGraph.active;
    double w = rowDim.getWidth();
    // A zero width packs nothing: currSpot is returned and rowDimension keeps whatever values it
    // held before.
    if (w == 0)
      //nullrow
      return currSpot;

    int i = currSpot;
    double startX = currX;
    double startY = currY;
    Rectangle2D f = sortedRects[i];

    //get the appropriate height for this row
    double h =  (rowDim.getHeight() == 0 ? f.getHeight() : rowDim.getHeight());

    while (true)
    {
      int state = i;
      lineRect:
      while (true)
      {
        double available;
        double used;
        if (state < sortedRects.length)
        {
          Rectangle2D rect = sortedRects[i];
          available = w - rect.getWidth();
          used = 0.0;
          if (!active)
          {
            // The rectangle fits if the remaining width covers it and it is not taller than the
            // row.
            if (available >= used && rect.getHeight() <= h)
            {
              // If the next rectangle stacked on this one still fits within the row height, sub
              // rows of this rectangle's height are packed instead, and further sub rows are added
              // below while their total height stays within h.
              if (i < sortedRects.length - 1 && sortedRects[i + 1].getHeight() + rect.getHeight() <= h)
              {
                //stack the following rectangles in sub rows
                double[] stackDimension = new double[2];
                int stackStart = i;
                i = packRow(stackDimension, sortedRects, xCoord, yCoord, new YDimension(w, rect.getHeight()), startX, startY, i, alignment);
                double stackHeight = stackDimension[1];
                double stackWidth = stackDimension[0];
                while (i < sortedRects.length)
                {
                  double bottom = stackHeight + sortedRects[i].getHeight();
                  state = bottom < h ? -1 : bottom == h ? 0 : 1;
                  if (active) continue lineRect;
                  if (state > 0) break;
                  double subRowY = startY + stackHeight;
                  int subState;
                  subRow:
                  {
                    // With alignment 1, a sub row may extend to the left over earlier rectangles
                    // of this row that end above it, and their widths are added back to the
                    // available width.
                    if (alignment == 1)
                    {
                      //let the sub row start at earlier rectangles of this row that end above it
                      double reclaimed = 0.0;
                      int k = stackStart - 1;
                      while (k > currSpot)
                      {
                        double x = xCoord[k];
                        subState = x < startX ? -1 : x == startX ? 0 : 1;
                        if (active) break subRow;
                        if (subState < 0 && yCoord[k] + sortedRects[k].getHeight() < subRowY)
                        {
                          startX = xCoord[k];
                          reclaimed += sortedRects[k].getWidth();
                        }
                        k--;
                        if (active) break;
                      }
                      w += reclaimed;
                    }
                    i = packRow(stackDimension, sortedRects, xCoord, yCoord, new YDimension(w, sortedRects[i].getHeight()), startX, subRowY, i, alignment);
                    double subWidth = stackDimension[0];
                    subState = subWidth > 0 ? 1 : subWidth == 0 ? 0 : -1;
                  }
                  if (subState == 0) break;
                  stackWidth = Math.max(stackWidth, stackDimension[0]);
                  stackHeight += stackDimension[1];
                  if (active) break;
                }
                // The stack consumes as much row width as its widest sub row.
                w -= stackWidth;
                startX += stackWidth;
                if (!active) break;
              }
              xCoord[i] = startX;
              yCoord[i] = startY;
              alignRect:
              {
                if (rect.getHeight() < h)
                {
                  // Alignment 2 moves shorter rectangles to the bottom of the row and 4 centres
                  // them vertically. Any other value leaves them at the top.
                  if (alignment == 2)
                  {
                    yCoord[i] += h - rect.getHeight();
                    if (!active) break alignRect;
                  }
                  if (alignment == 4)
                  {
                    yCoord[i] += (h - rect.getHeight()) / 2.0;
                  }
                }
              }

              //move towards the next rectangle
              ++i;
              w -= rect.getWidth();
              startX += rect.getWidth();
              if (!active) break;
            }
            available = rowDim.getWidth();
            used = w;
          }
        }
        else
        {
          available = rowDim.getWidth();
          used = w;
        }

        //return values to caller
        double rowWidth = available - used;
        rowDimension[0] = rowWidth;
        rowDimension[1] = (rowWidth == 0) ? 0 : h;
        return i;
      }
    }
  }

  /**
   * Arranges the given rectangles in rows so that the bounding box approximates the aspect ratio.
   * Rectangles of about the same size are arranged in a grid instead.
   * @param centreAlignment the horizontal alignment of the rows (2 right, 3 justified, 4 centered).
   * @return the number of rows.
   */
  public static int arrangeBlocks(Rectangle2D[] ngl, Rectangle2D b, double aspectRatio, int centreAlignment)
  {
    boolean active = LayoutGraph.active;
    if  (ngl == null || ngl.length < 1)
    {
      if (b != null)
        b.setFrame(0, 0, 0, 0);
      return 0;
    }
    //Determine if the blocks are nearly homogeneous in size
    double minWidth, maxWidth;
    double minHeight, maxHeight;
    maxWidth = minWidth = ngl[0].getWidth();
    maxHeight = minHeight = ngl[0].getHeight();

    boolean interrupted = false;
    for (int ii = 1; ii < ngl.length; ii++)
    {
      double blockWidth = ngl[ii].getWidth();
      minWidth = Math.min(minWidth, blockWidth);
      maxWidth = Math.max(maxWidth, blockWidth);
      double blockHeight = ngl[ii].getHeight();
      minHeight = Math.min(minHeight, blockHeight);
      maxHeight = Math.max(maxHeight, blockHeight);
      if (active)
      {
        interrupted = true;
        break;
      }
    }

    // Blocks whose widths and heights all lie within 5 percent of the largest are laid out as a
    // grid instead of in rows.
    if (!interrupted && minHeight / maxHeight > 0.95 && minWidth / maxWidth > 0.95)
    {
      //a grid arrangement fits
      int[] rc = new int[2];
      arrangeGridInto(ngl, b, aspectRatio, rc);
      return rc[0];
    }

    final ItemList blocks = new ItemList();

    //total area of all blocks
    double object2d = 0;
    interrupted = false;
    for (int j = 0; j < ngl.length; j++)
    {
      final Rectangle2D ng = ngl[j];
      blocks.add(ngl[j]);
      object2d += ng.getWidth() * ng.getHeight();
      if (active)
      {
        interrupted = true;
        break;
      }
    }
    if (!interrupted)
      blocks.sort(new RectangleWidthComparator());

    double totalWidth = 0;
    double totalHeight = 0;

    // Start width sqrt(area * aspectRatio), reduced by 10 percent so the search begins slightly
    // narrow and widens, but never below the widest block. For a total area of 10000 and an aspect
    // ratio of 1, the start is 90.
    double bNotused = Math.max(maxWidth, 0.9d * (aspectRatio * Math.sqrt(object2d / aspectRatio)));
    double desiredMaxWidth = bNotused;
    double swchAng = Double.MAX_VALUE;
    ItemList swch = null;
    ItemList table = new ItemList();
    int rounds = 0;
    while (true)
    {
      rounds++;
      double minOverflowWidth = Double.MAX_VALUE;
      ItemList tmpRow = new ItemList();
      table.add(tmpRow);

      double maxLineWidth = 0;
      double maxY = 0;
      double tmp = 0;
      //fill the blocks into rows of the desired width
      ListCell ln3 = blocks.first();
      int rowState;
      while (true)
      {
        if (ln3 != null)
        {
          final Rectangle2D nb2 = (Rectangle2D)ln3.info();
          double lineEnd = tmp + nb2.getWidth();
          rowState = lineEnd > desiredMaxWidth ? 1 : lineEnd == desiredMaxWidth ? 0 : -1;
          if (active) break;
          // A new row is started only if the current row already has a block, so a block wider
          // than the desired width still gets a row of its own.
          if (rowState > 0 && tmpRow.size() > 0)
          {
            //the block does not fit: start a new row
            minOverflowWidth = Math.min(tmp + nb2.getWidth(), minOverflowWidth);
            maxLineWidth = Math.max(maxLineWidth, tmp);
            tmpRow = new ItemList();
            tmpRow.add(nb2);
            table.add(tmpRow);
            tmp = nb2.getWidth();
            if (active)
            {
              tmpRow.add(nb2);
              tmp += nb2.getWidth();
            }
          }
          else
          {
            tmpRow.add(nb2);
            tmp += nb2.getWidth();
          }

          //the first block of each row determines its height
          if (tmpRow.size() == 1)
            maxY += ((Rectangle2D)tmpRow.last()).getHeight();
          maxLineWidth = Math.max(maxLineWidth, tmp);

          ln3 = ln3.next();
          if (!active) continue;
        }
        rowState = table.size();
        break;
      }

      int rowCount = rowState;
      double ratio = maxLineWidth / maxY;

      if (ratio > 0.0d)
      {
        // A foot of 1 is a perfect match, and larger values are worse. A ratio of 2 against an
        // aspect ratio of 1.5 gives 1.33, and so does a ratio of 1.125.
        double foot = Math.max(ratio, aspectRatio) / Math.min(ratio, aspectRatio);
        // The best table so far is kept in swch, and table gets a fresh list so that
        // target.clear() at the end of the round cannot wipe the kept rows. A table that is not
        // kept accumulates rows until it is cleared.
        if (foot < swchAng)
        {
          swchAng = foot;
          swch = table;
          table = new ItemList();
        }
      }

      boolean finished = true;
      ItemList target = null;
      int step;
      // Widening can only lower the height if there is more than one row.
      if (aspectRatio * maxY > maxLineWidth && rowCount > 1)
      {
        //too high: try wider rows
        finished = false;
        target = table;
        step = 0;
      }
      else
      {
        step = 1;
      }
      while (true)
      {
        if (step != 0)
        {
          // After 50 rounds the best table found so far is used, even if its rows are still too
          // high.
          if (rounds > 50)
            finished = true;
          if (finished)
          {
            target = swch;
            if (!active)
            {
              // swch stays null if no round produced a positive width/height ratio; the rows of
              // the last round are placed then.
              if (target != null)
                table = swch;

              //place the rows below each other
              double y = 0;
              ItemCursor rows = table.cursor();
              placeRows:
              while (true)
              {
                ItemCursor line;
                alignRows:
                {
                  if (rows.ok())
                  {
                    double x = 0;
                    ItemList current = (ItemList)rows.current();
                    line = current.cursor();
                    if (active) break alignRows;
                    ItemCursor blockCursor = line;
                    while (true)
                    {
                      if (blockCursor.ok())
                      {
                        Rectangle2D nb2 = (Rectangle2D)blockCursor.current();
                        nb2.setFrame(x, y, nb2.getWidth(), nb2.getHeight());
                        x += nb2.getWidth();
                        blockCursor.next();
                        if (active) break;
                        if (!active) continue;
                      }
                      totalWidth = Math.max(totalWidth, x);
                      y += maxHeight(current);
                      totalHeight = Math.max(totalHeight, y);
                      rows.next();
                      break;
                    }
                    if (!active) continue;
                  }
                  switch (centreAlignment)
                  {
                    case 2:
                      line = table.cursor();
                      break;
                    case 3:
                    {
                      //justify: spread the blocks over the full width
                      ItemCursor rowCursor = table.cursor();
                      justify:
                      do
                      {
                        if (!rowCursor.ok()) break;
                        double x = 0;
                        ItemList current = (ItemList)rowCursor.current();
                        int size = current.size();
                        if (active) return size;
                        if (size > 1)
                        {
                          // The slack of the row is spread over the gaps between its blocks. With
                          // totalWidth 100 and blocks 20, 30 and 20 wide, the gap is 15. A row
                          // with a single block stays left aligned.
                          double gap = (totalWidth - totalWidth(current)) / (current.size() - 1);
                          ListCell cell = current.first();
                          do
                          {
                            if (cell == null) break;
                            Rectangle2D nb2 = (Rectangle2D)cell.info();
                            nb2.setFrame(x, nb2.getY(), nb2.getWidth(), nb2.getHeight());
                            x += nb2.getWidth() + gap;
                            cell = cell.next();
                            if (active) continue justify;
                          }
                          while (!active);
                        }
                        rowCursor.next();
                      }
                      while (!active);
                      break placeRows;
                    }
                    case 4:
                    {
                      //centre align
                      ItemCursor rowCursor = table.cursor();
                      centre:
                      while (rowCursor.ok())
                      {
                        ItemList current = (ItemList)rowCursor.current();
                        // Half of the row's slack is added to every block. With totalWidth 100 and
                        // a row 60 wide, each block moves right by 20.
                        double width = (totalWidth - totalWidth(current)) / 2.0d;
                        if (active) return current.size();
                        ListCell cell = current.first();
                        while (cell != null)
                        {
                          Rectangle2D nb2 = (Rectangle2D)cell.info();
                          nb2.setFrame(nb2.getX() + width, nb2.getY(), nb2.getWidth(), nb2.getHeight());
                          cell = cell.next();
                          if (active) continue centre;
                          if (active) break;
                        }
                        rowCursor.next();
                      }
                      break placeRows;
                    }
                    default:
                      break placeRows;
                  }
                }
                //right align
                ItemCursor rowCursor = line;
                rightAlign:
                while (rowCursor.ok())
                {
                  ItemList current = (ItemList)rowCursor.current();
                  // The full slack of the row is added, so the row ends at totalWidth.
                  double width = totalWidth - totalWidth(current);
                  if (active) return current.size();
                  ListCell cell = current.first();
                  while (cell != null)
                  {
                    Rectangle2D nb2 = (Rectangle2D)cell.info();
                    nb2.setFrame(nb2.getX() + width, nb2.getY(), nb2.getWidth(), nb2.getHeight());
                    cell = cell.next();
                    if (active) continue rightAlign;
                    if (active) break;
                  }
                  rowCursor.next();
                }
                break;
              }

              if (b != null)
                b.setFrame(0, 0, totalWidth, totalHeight);
              return table.size();
            }
            step = 0;
            continue;
          }
          break;
        }
        target.clear();
        //enlarge the desired width
        if (minOverflowWidth < Double.MAX_VALUE)
        {
          desiredMaxWidth = Math.max(1.1 * desiredMaxWidth, minOverflowWidth);
          if (!active)
          {
            step = 1;
            continue;
          }
        }
        desiredMaxWidth *= 1.1;
        step = 1;
      }
    }
  }

  /**
   * Height of the tallest block, or 0 for an empty row.
   */
  private static double maxHeight(final ItemList items)
  {
    boolean active = LayoutGraph.active;
    double maxH = 0;
    for (ListCell cell = items.first(); cell != null; cell = cell.next())
    {
      double h = Math.max(((Rectangle2D)cell.info()).getHeight(), maxH);
      if (active) return h;
      maxH = h;
    }
    return maxH;
  }

  /**
   * Sum of the block widths, or 0 for an empty row.
   */
  private static double totalWidth(final ItemList items)
  {
    boolean active = LayoutGraph.active;
    double maxW = 0;
    for (ListCell cell = items.first(); cell != null; cell = cell.next())
    {
      double w = maxW + ((Rectangle2D)cell.info()).getWidth();
      if (active) return w;
      maxW = w;
    }
    return maxW;
  }

  /**
   * True if any of the six matrix entries is NaN.
   */
  static boolean hasNaNCoordinates(Matrix2D tf)
  {
    return
        Double.isNaN(tf.getM00()) || Double.isNaN(tf.getM10()) || Double.isNaN(tf.getM01()) ||
        Double.isNaN(tf.getM11()) || Double.isNaN(tf.getM02()) || Double.isNaN(tf.getM12());
  }

  /**
   * If m12 of the given transform is positive, applies translate(-m02, -m12) and restores
   * the former translation afterwards.
   * @return whether the transform was changed.
   */
  public static boolean normalizeOrientation(Matrix2D tf)
  {
    // Only a positive m12 triggers the change. The translation read first is written back after
    // the translate call.
    final double sin = tf.getM12();
    if (sin > 0)
    {
      final YPoint t = tf.getTranslation();
      tf.translate(-tf.getM02(), -sin);
      tf.setTranslation(t);
      return true;
    }
    return false;
  }
}
