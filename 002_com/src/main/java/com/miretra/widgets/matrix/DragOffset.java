/*
 * Records how far the frame centre lies from the press point; for example, a centre at (40, 30)
 * pressed at (35, 32) gives (5, -2).
 */
package com.miretra.widgets.matrix;

import java.awt.Point;
import java.awt.Rectangle;

class DragOffset {
    
    final int offsetX, offsetY;
    final OverviewPanel overview;
    
    DragOffset(OverviewPanel overview, Point p, Rectangle rect) {
        this.overview = overview;
        offsetX = (int) (rect.getCenterX()) - p.x;
        offsetY = (int) (rect.getCenterY()) - p.y;
    }

}
