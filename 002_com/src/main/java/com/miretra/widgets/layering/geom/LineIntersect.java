package com.miretra.widgets.layering.geom;

import java.awt.Point;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * Computes the point where two line segments cross, rounded to integer pixel coordinates.
 */
public class LineIntersect {

/**
 * Returns null when the segments do not touch, and throws IntersectException when they are
 * parallel or collinear but still touch.
 */
public static Point intersection(Line2D a, Line2D b)
		throws IntersectException {
	if (!a.intersectsLine(b))
		return null;
// get x,y of line a
double ax1 = a.getX1();
double ay1 = a.getY1();
double ax2 = a.getX2();
double ay2 = a.getY2();
// get x,y of line b
double bx1 = b.getX1();
double by1 = b.getY1();
double bx2 = b.getX2();
double by2 = b.getY2();
// if x1,y1 are equal in both then it's the intersection point
if ((ax1 == bx1) && (ay1 == by1))
	return new Point((int) ax1, (int) ay1);
// if x1,y1 in one is equal to x2,y2 in other then...
if ((ax1 == bx2) && (ay1 == by2))
	return new Point((int) ax1, (int) ay1);
if ((ax2 == bx1) && (ay2 == by1))
	return new Point((int) ax2, (int) ay2);
if ((ax2 == bx2) && (ay2 == by2))
	return new Point((int) ax2, (int) ay2);
// compute lines
double al = -(ay2 - ay1);
double bl = ax2 - ax1;
double am = -(by2 - by1);
double bm = bx2 - bx1;
// constant for line1
double c0 = -al * ax1 - bl * ay1;
// constant for line2
double c1 = -am * bx1 - bm * by1;
// A zero determinant means the lines are parallel. The segments passed intersectsLine, so they
// overlap and there is no single crossing point.
if (al * bm - am * bl == 0) {
	throw new IntersectException();
}
// compute intersection point
return new Point((int) (-(c0 * bm - bl * c1) / (al * bm - am * bl)),
		(int) (-(al * c1 - am * c0) / (al * bm - am * bl)));
}

/**
 * method to work out intersection of a line with a path - such as that
 * representing an area
 * 
 */
public static Point pathIntersection(Line2D l, PathIterator p) {
	// p is not flat, so turn it into flat version
	p = new FlatteningPathIterator(p, 1.0);
	// line from previous point to current point in the path
	Line2D.Double l2 = new Line2D.Double();
	// closest intersection point found so far
	Point intersectionPoint = null;
	// start point of line whose intersection is being worked out
	Point start = new Point((int) l.getX1(), (int) l.getY1());
	// buffer for the coordinates of the current segment
	double seg[] = new double[6];
	// -1 marks "no previous point yet", so a real vertex lying on x=-1 or y=-1 is also treated as
	// missing and its segment is skipped.
	double lastx = -1, lasty = -1;
	// work through each segment of the path
	while (!p.isDone()) {
		switch (p.currentSegment(seg)) {
		case PathIterator.SEG_MOVETO:
			lastx = seg[0];
			lasty = seg[1];
			break;
		case PathIterator.SEG_LINETO:
		case PathIterator.SEG_QUADTO:
		case PathIterator.SEG_CUBICTO:
			// After flattening, any non-move segment is straight, so only its end point seg[0],
			// seg[1] is used.
			if ((lastx != -1) && (lasty != -1)) {
				// set the line to be from last point to current point
				l2.setLine(lastx, lasty, seg[0], seg[1]);
				// if intersects
				try {
					// get intersection point
					Point ip = LineIntersect.intersection(l, l2);
					if (ip != null) {
						// start considering this as the last intersection
						// point
						Point p1 = intersectionPoint;
						// Among all crossings, the one closest to the start of l is kept. If two
						// are equally close, the newer one wins.
						intersectionPoint = ip;
						// was there a previous intersection?
						if (p1 != null) {
							// which is closest to start point?
							if (start.distance(intersectionPoint) > start
									.distance(p1)) {
								// last one was closer, revert
								intersectionPoint = p1;
							}
						}
					}
				} catch (IntersectException ex) {
					// no intersection, ignore
				}
			}
			// remember this point as the last point we've looked at
			lastx = seg[0];
			lasty = seg[1];
			break;
		// SEG_CLOSE is ignored, so the closing edge back to the last move point is never tested.
		default:
			break;
		}
		// move onto next segment
		p.next();
	}
	return intersectionPoint;
}

}
