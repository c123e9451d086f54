package com.miretra.widgets.layering.geometry;

import java.awt.Point;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * Static functions for finding intersections between geometric objects.
 */
public class LineIntersections {

  /**
   * Returns the point of intersection of <code>l1</code> and <code>l2</code>. Returns
   * null if the segments do not intersect. A shared endpoint is returned directly.
   * @throws IntersectionException if the lines are parallel
   */
  public static Point intersectLines(Line2D l1, Line2D l2) throws IntersectionException {
    //check intersections as lines. if none, end
    if (!l1.intersectsLine(l2))
      return null;

    //variables for line l1 ((x1, y1), (x2, y2))
    double x1 = l1.getX1();
    double y1 = l1.getY1();
    double x2 = l1.getX2();
    double y2 = l1.getY2();

    //variables for line l2 ((x3, y3), (x4, y4))
    double x3 = l2.getX1();
    double y3 = l2.getY1();
    double x4 = l2.getX2();
    double y4 = l2.getY2();

    //either part of the line is the intersection point
    if (x1 == x3 && y1 == y3)
      return new Point((int) x1, (int) y1);
    // Like the check above, a shared endpoint is returned exactly instead of through the division,
    // which also covers collinear segments meeting end to end, whose determinant is zero.
    if (x1 == x4 && y1 == y4)
      return new Point((int) x1, (int) y1);
    if (x2 == x3 && y2 == y3)
      return new Point((int) x2, (int) y2);
    if (x2 == x4 && y2 == y4)
      return new Point((int) x2, (int) y2);

    //line coefficients
    double a1 = -(y2 - y1);
    // Each line is written as a*x + b*y + c = 0. Example: l1 (0,0)-(4,2) gives a1=-2, b1=4, c1=0;
    // l2 (0,2)-(4,0) gives a2=2, b2=4, c2=-8; determinant -16, point (2,1).
    double b1 = x2 - x1;
    double a2 = -(y4 - y3);
    double b2 = x4 - x3;

    //constant terms
    double c1 = -a1 * x1 - b1 * y1;
    // intersectsLine already passed, so a zero determinant here means overlapping collinear
    // segments. The result is cast to int, truncating toward zero.
    double c2 = -a2 * x3 - b2 * y3;

    //if lines are parallel throw exception
    if ((a1 * b2 - a2 * b1) == 0)
      throw new IntersectionException();

    //get the actual point
    return new Point( ( int ) ( - ( c1 * b2 - b1 * c2 ) / ( a1 * b2 - a2 * b1 ) ), ( int ) ( - ( a1 * c2 - a2 * c1 ) / ( a1 * b2 - a2 * b1 ) ) );
  }

  /**
   * Calcuates closest point on <code>shape</code> to source point of <code>line</code>
   * by going through every line segment and finding intersections and then selecting the
   * closest point to the original point. Returns null if no intersections were
   * found.
   */
  public static Point intersectPath(Line2D line, PathIterator shape) {
    //variables for intersection points
    Line2D.Double segment = new Line2D.Double();
    // closestPoint is the best hit so far; foundPoint only carries a hit during the swap below.
    Point closestPoint = null;
    Point foundPoint = null;

    //first point of line
    Point lineStart = new Point((int) line.getX1(), (int) line.getY1());

    //variables for holding the x and y points on the path
    double[] coords = new double[6];
    // -1 in both means no previous point yet; segments start only after one is recorded.
    double lastx = -1;
    double lasty = -1;
    double startx = -1;
    double starty = -1;

    //flatten path for easier processing
    FlatteningPathIterator pathIt = new FlatteningPathIterator(shape, 1);

    //go through whole path
    while (!pathIt.isDone()) {
      // With flatness 1 the flattening iterator yields only MOVETO, LINETO and CLOSE, so curves
      // arrive as runs of line segments.
      switch (pathIt.currentSegment(coords)) {
      case FlatteningPathIterator.SEG_MOVETO:

        // this is when a new section of line begins, so save the coords and move on
        lastx = coords[0];
        lasty = coords[1];
        startx = coords[0];
        starty = coords[1];

        break;
      case FlatteningPathIterator.SEG_CLOSE:

        // the closing edge runs back to the start of the current section
        coords[0] = startx;
        coords[1] = starty;
      case FlatteningPathIterator.SEG_LINETO:
      case FlatteningPathIterator.SEG_QUADTO:
      case FlatteningPathIterator.SEG_CUBICTO:

        // this is a new point on the same continuos line!
        // but skip it if no moveto came beforehand
        if (lastx != -1 && lasty != -1) {

          segment.setLine(lastx, lasty, coords[0], coords[1]);
          Point foundPaintSpot;
          try {
            // A collinear overlap gives no point for that segment instead of ending the walk.
            foundPaintSpot = intersectLines(line, segment);
          } catch (IntersectionException e) {
            foundPaintSpot = null;
          }

          if (foundPaintSpot != null) {
            // The swap keeps whichever of the new hit and the previous best lies nearer to
            // lineStart; on a tie the new hit wins.
            foundPoint = foundPaintSpot;
            foundPaintSpot = closestPoint;
            closestPoint = foundPoint;
            if (foundPaintSpot != null && lineStart.distance(closestPoint) > lineStart.distance(foundPaintSpot))
              closestPoint = foundPaintSpot;
          }
        }

        // save coords for the next comparison
        lastx = coords[0];
        lasty = coords[1];
      }

      pathIt.next();
    }

    // all done. return, and hope for a closestPoint to be defined.
    return closestPoint;
  }
}
