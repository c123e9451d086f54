/*
 * Builds an arrowhead outline whose point sits at (x, y), aimed along the given angle. Two barb
 * points lie l back along the shaft and w to either side. Style 0 leaves the outline open, style 1
 * closes it into a triangle, and style 2 adds a point 2l back to form a kite.
 */
package com.miretra.util;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ArrowHead {

    public final int style;
    public final GeneralPath path;
    /**
     * The point on the shaft behind the head, l back for style 1 and 2l for style 2; null for
     * style 0.
     */
    public final Point2D tip;

    public ArrowHead(double x1, double y1, double x2, double y2, double l, double w, int style) {
        // The angle runs from the first point toward the second, so the head is drawn at (x2, y2).
        this(Math.atan2((y2 - y1), (x2 - x1)), x2, y2, l, w, style);
    }

    public ArrowHead(double angle, double x, double y, double l, double w, int style) {
        this.style = style;
        Point2D ep1 = rotatePoint(w, l, angle,
                x, y
        );
        Point2D ep2 = rotatePoint(-w, l, angle,
                x, y
        );
        path = new GeneralPath();
        path.moveTo((float) ep1.getX(), (float) ep1.getY());
        path.lineTo((float) x, (float) y);
        path.lineTo((float) ep2.getX(), (float) ep2.getY());

        // 0: open head, 1: closed head, 2: closed head with an extended tip
        if (style == 0)
            tip = null;
        else if (style == 1) {
            path.closePath();
            tip = rotatePoint(0, l, angle,
                    x, y
            );
        } else if (style == 2) {
            // Reaches twice as far back as the barbs, so the closed path forms a kite, not a
            // triangle.
            tip = rotatePoint(0, l * 2, angle,
                    x, y
            );
            path.lineTo((float) tip.getX(), (float) tip.getY());
            path.closePath();
        } else
            throw new IllegalArgumentException("Unknown arrow style " + style);

    }

    private Point2D rotatePoint(double ox, double oy, double angle, double x, double y) {
        double length = Math.sqrt(ox * ox + oy * oy);
        double oAngle = Math.atan2(oy, ox);
        // Adding a quarter turn makes oy measure distance behind the point; e.g. with angle 0 the
        // offset (w, l) lands at (x - l, y + w).
        double ox2 = length * Math.cos(oAngle + angle + (Math.PI / 2));
        double oy2 = length * Math.sin(oAngle + angle + (Math.PI / 2));
        return new Point2D.Double(x + ox2, y + oy2);
    }
}
