package com.miretra.util;

/**
 * Generates vector shapes for arrow heads.
 */
public class ArrowShape {

  /**
   * tip is null for style 0; otherwise it is the rear point of the closed head.
   */
  public final int style;
  public final java.awt.geom.GeneralPath path;
  public final java.awt.geom.Point2D tip;

  /**
   * Construct an arrow head pointing to (x1, y1) from (x0, y0).
   */
  public ArrowShape(double x0, double y0, double x1, double y1, double arrowLength, double opAngle, int style) {
    this(Math.atan2((y1 - y0), (x1 - x0)), x1, y1, arrowLength, opAngle, style);
  }

  /**
   * Construct an arrow head pointing to (x, y) and oriented at angle radians to the x-axis.
   * Style 0 is an open head, 1 a closed triangle and 2 a closed diamond.
   */
  public ArrowShape(double angle, double x, double y, double arrowLength, double opAngle, int style) {
    this.style = style;
    // The offset (opAngle, arrowLength) is turned by angle + pi/2, so opAngle acts as a sideways
    // distance. With angle 0, head at the origin, arrowLength 10 and opAngle 4, the barbs land at
    // (-10, 4) and (-10, -4).
    java.awt.geom.Point2D a = rotatePoint(opAngle, arrowLength, angle, x, y);
    java.awt.geom.Point2D b = rotatePoint(-opAngle, arrowLength, angle, x, y);

    path = new java.awt.geom.GeneralPath();
    path.moveTo((float) a.getX(), (float) a.getY());
    path.lineTo((float) x, (float) y);
    path.lineTo((float) b.getX(), (float) b.getY());

    if (style == 0) {
      tip = null;
    } else if (style == 1) {
      path.closePath();
      // arrowLength back along the shaft, the middle of the base; style 2 goes twice as far for
      // the diamond's rear corner.
      tip = rotatePoint(0, arrowLength, angle, x, y);
    } else if (style == 2) {
      tip = rotatePoint(0, arrowLength * 2, angle, x, y);
      path.lineTo((float) tip.getX(), (float) tip.getY());
      path.closePath();
    } else {
      throw new IllegalArgumentException("Unknown arrow style " + style);
    }
  }

  /**
   * Offsets (x, y) by (dx, dy) rotated through angle + pi/2.
   */
  private java.awt.geom.Point2D rotatePoint(double dx, double dy, double angle, double x, double y) {
    double d = Math.sqrt((dx * dx + dy * dy));
    double beta = Math.atan2(dy, dx);
    double dxp = d * Math.cos(beta + angle + Math.PI / 2);
    double dyp = d * Math.sin(beta + angle + Math.PI / 2);

    return new java.awt.geom.Point2D.Double(dxp + x, dyp + y);
  }
}
