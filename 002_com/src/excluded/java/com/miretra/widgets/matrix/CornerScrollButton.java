/*
 * Draws two black triangles in the scroll pane's lower-right corner and pages the viewport when
 * one of them is clicked. paintComponent rebuilds both triangles from the current size on every
 * paint and stores them in fields. mouseClicked hit-tests against those stored shapes, so clicks
 * do nothing until the first paint. The upper-left triangle moves the view back by one viewport
 * width and height, stopping at zero. The lower-right one moves it forward by the same amount,
 * capped so the view's far edges meet the matrix's preferred size.
 */
package com.miretra.widgets.matrix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A control for the lower right corner of the matrix scroll pane
 * that pages the view up-left or down-right.
 */
class CornerScrollButton extends JComponent implements MouseListener {
    
    /**
     * Rebuilt on every paint and null until the component has been painted once.
     */
    Polygon topLeftArrow;
    Polygon bottomRightArrow;
    
    final MatrixScrollPane scrollPane;
    
    CornerScrollButton(MatrixScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        addMouseListener(this);
    }
    
    @Override
    public void paintComponent(Graphics gr) {
        int w = getWidth();
        int h = getHeight();
        
        // The triangles' legs span two thirds of the component; for example, a 24 by 18 component
        // gives w1 16 and h1 12.
        int w1 = w * 2 / 3;
        int h1 = h * 2 / 3;
        
        topLeftArrow = new Polygon();        
        topLeftArrow.addPoint(1, 1);
        topLeftArrow.addPoint(1, h1 - 1);
        topLeftArrow.addPoint(w1 - 1, 1);
        
        bottomRightArrow = new Polygon();
        bottomRightArrow.addPoint(w - 1, h - 1);
        // Both legs of the lower-right triangle use h1, so it stays right-angled and isosceles,
        // anchored at (w-1, h-1).
        bottomRightArrow.addPoint(w - h1 + 1, h - 1);
        bottomRightArrow.addPoint(w - 1, h - h1 + 1);
        
        
        
        Graphics2D g = (Graphics2D) gr;
        g.setPaint(Color.BLACK);
        g.fill(topLeftArrow);
        g.fill(bottomRightArrow);

    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(me)) {
            if (topLeftArrow != null && topLeftArrow.contains(me.getPoint())) {
                Rectangle r = scrollPane.getViewport().getViewRect();
                // Example: a view at x 250 with width 200 moves to 50, while one at x 150 would go
                // to -50 and is clamped to 0.
                int x = Math.max(r.x - r.width, 0);
                int y = Math.max(r.y - r.height, 0);
                scrollPane.getViewport().setViewPosition(new Point(x, y));
            } else if (bottomRightArrow != null && bottomRightArrow.contains(me.getPoint())) {
                Dimension d = scrollPane.matrix.getPreferredSize();
                Rectangle r = scrollPane.getViewport().getViewRect();
                // The furthest allowed position puts the view's right and bottom edges on the
                // matrix's preferred width and height.
                int maxX = d.width - r.width;
                int maxY = d.height - r.height;
                int x = Math.min(r.x + r.width, maxX);
                int y = Math.min(r.y + r.height, maxY);
                scrollPane.getViewport().setViewPosition(new Point(x, y));
            }
        } 
    }

    @Override
    public void mousePressed(MouseEvent me) {
    }
    
    @Override
    public void mouseReleased(MouseEvent me) {
    }
    
    @Override
    public void mouseEntered(MouseEvent me) {
    }
    
    @Override
    public void mouseExited(MouseEvent me) {
    }
}
