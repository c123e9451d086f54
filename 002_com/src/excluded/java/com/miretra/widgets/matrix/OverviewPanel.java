/*
 * Draws a scaled-down map of the whole matrix and lets the user move the viewport by clicking or
 * dragging on it. The map shows coloured cells, the selected cell's row and column, the diagonal,
 * and a blue frame for the part the viewport shows. paintComponent sets the scale factors and the
 * scaled frame that the mouse handlers then read, so input is ignored until a paint finds a frame
 * smaller than the panel. A press inside the frame stores a DragOffset, each drag then recentres
 * the view through centerViewAt, and release clears the offset.
 */
package com.miretra.widgets.matrix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class OverviewPanel extends JComponent implements MouseListener, MouseMotionListener {
    
    private final MatrixComponent matrix;
    
    private final JViewport viewport;
    
    /**
     * The rectangle showing the scaled viewed area of the matrix
     */
    private Rectangle visibleRect;
    
    /**
     * The current scale
     */
    private double scaleX, scaleY;
    
    /**
     * Non-null only while a left-button drag that began inside the frame is in progress.
     */
    private DragOffset dragState = null;
    
    public OverviewPanel(MatrixComponent matrix, JViewport viewport) {
        this.matrix = matrix;
        this.viewport = viewport;
        setBackground(matrix.getRowHeader().getBackground());
        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    public void paintComponent(Graphics gr) {
        Graphics2D g = (Graphics2D) gr;

        int w = getWidth();
        int h = getHeight();

        if (w > 0 && h > 0) {
            Dimension matrixSize = matrix.getPreferredSize();
            if (matrixSize.width > 0 && matrixSize.height > 0) {

                // Scale factors map matrix pixels to panel pixels; for example, a 100-pixel panel
                // over a 2000-pixel matrix gives 0.05.
                scaleX = w / matrixSize.getWidth();
                scaleY = h / matrixSize.getHeight();

                Rectangle visibleRect = new Rectangle(viewport.getViewRect());
                scaleRect(visibleRect, scaleX, scaleY);

                // The map is drawn only when the viewport misses part of the matrix along at least
                // one axis.
                if (visibleRect.width < w || visibleRect.height < h) {
                    drawOverview(g, w, h, visibleRect);
                    this.visibleRect = visibleRect;
                    return;
                }
            }
        }
        // Reached when the panel or the matrix has no size, or when the whole matrix is visible.
        // Clearing visibleRect then turns off clicking, dragging and the hand cursor.
        g.setPaint(matrix.getRowHeader().getBackground());
        g.fillRect(0, 0, w, h);
        this.visibleRect = null;

    }
    
    private void drawOverview(Graphics2D g, 
                              int w, 
                              int h,
                              Rectangle visibleRect) {
        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(Color.WHITE);
        g.fillRect(0, 0, w, h);
        
        
        // Draw elements
        for (int i = 0; i < matrix.getModel().getCellCount(); i++) {
            MatrixCell cell = matrix.getModel().getCell(i);
            if (cell.getColor() != null) { 
                g.setPaint(cell.getColor());
                // Cell bounds are in cell units, so they are scaled by cell size times panel
                // scale; for example, cell size 10 and scale 0.05 give half a panel pixel per
                // cell.
                Rectangle r = new Rectangle(cell.left, cell.top, cell.right - cell.left, cell.bottom - cell.top);
                
                scaleRect(r, matrix.getCellSize() * scaleX, matrix.getCellSize() * scaleY);
                
                g.fill(r);
            }
        }
        
        // Draw highlighted cell
        g.setPaint(Color.BLUE);
        CellPosition selected = matrix.getSelectedCell();
        if (selected != null) {
            // The selection lines pass through the top-left corner of the selected cell in panel
            // coordinates.
            int x = (int) (selected.column * scaleX * matrix.getCellSize());
            int y = (int) (selected.row * scaleY * matrix.getCellSize());
            g.drawLine(x, 0, x, h);
            g.drawLine(0, y, w, y);
        }
        
        // Draw diagonal
        g.setPaint(matrix.getDiagonalColor());
        g.drawLine(0, 0, w, h);
        
        //Draw visibleArea
        g.setPaint(Color.BLUE);
        g.draw(visibleRect);
        this.visibleRect = visibleRect;
    }
    
    
    /**
     * Scales position and size separately and truncates each toward zero, so small rectangles can
     * lose a pixel or shrink to nothing.
     */
    private void scaleRect(Rectangle r, double sx, double sy) {
        r.x = (int) (r.x * sx);
        r.width = (int) (r.width * sx);
        r.y = (int) (r.y * sy);
        r.height = (int) (r.height * sy);
    }
    
    @Override
    public void mouseClicked(MouseEvent we) {
        if (visibleRect != null) {
            if (we.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(we)) {
                centerViewAt(we.getX(), we.getY());
            }
        }
    }
    
    @Override
    public void mousePressed(MouseEvent we) {
        if (SwingUtilities.isLeftMouseButton(we) && visibleRect != null && visibleRect.contains(we.getPoint())) {
            dragState = new DragOffset(this, we.getPoint(), visibleRect);
        } 
    }
    
    @Override
    public void mouseDragged(MouseEvent we) {
        if (dragState != null) {
            // Adding the stored offset keeps the grab point fixed within the frame, so the
            // frame does not jump to centre on the cursor.
            centerViewAt(we.getX() + dragState.offsetX, we.getY() + dragState.offsetY);
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent we) {
        dragState = null;
    }    
    
    public void centerViewAt(int x, int y) {
        Dimension d = matrix.getPreferredSize();
        Point p = new Point();
        // The panel point is mapped back to matrix pixels, then shifted by half the view size so
        // that point becomes the view centre. For example, x 50 on a 100-wide panel over a
        // 2000-wide matrix with an 800-wide view gives 1000 - 400 = 600.
        p.x = (int) ((double) (d.width * x) / getWidth());
        p.y = (int) ((double) (d.height * y) / getHeight());
        
        Rectangle rect = viewport.getViewRect();
        p.x -= rect.width / 2;
        p.y -= rect.height / 2;

        // Negative positions go to 0, and larger ones stop where the view's far edge meets the
        // matrix edge.
        if (p.x < 0) {
            p.x = 0;
        } else {
            p.x = Math.min(p.x, d.width - rect.width);
        }
        if (p.y < 0) {
            p.y = 0;
        } else {
            p.y = Math.min(p.y, d.height - rect.height);
        }
        
        viewport.setViewPosition(p);
    }
    
    @Override
    public void mouseEntered(MouseEvent me) {
    }
    
    @Override
    public void mouseExited(MouseEvent me) {
    }
    
    @Override
    public void mouseMoved(MouseEvent me) {
        // The hand cursor marks where a press will start a drag.
        if (visibleRect != null && visibleRect.contains(me.getPoint())) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
}
