/*
 * Miniature of the whole matrix with span fills, a crosshair at the selection, a diagonal line,
 * and a blue box for the part shown in the viewport. Painting computes the scale factors and the
 * box, which the mouse handlers reuse. A click centres the viewport on the clicked point, and
 * dragging the box moves the viewport with it.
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

  private final MatrixView view;
  private final JViewport viewport;
  /**
   * Scaled viewport box from the last paint; null when no overview was drawn, which disables
   * clicks and drags.
   */
  private Rectangle visibleRect;
  /**
   * Overview pixels per view pixel, set on each paint.
   */
  private double scaleX, scaleY;

  public OverviewPanel(MatrixView view, JViewport viewport) {

    this.view = view;
    this.viewport = viewport;

    setBackground(view.getColumnHeader().getBackground());
    setOpaque(true);

    addMouseListener(this);
    addMouseMotionListener(this);

  }

  public void paintComponent(Graphics g) {

    Graphics2D g2 = (Graphics2D) g;
    int width = getWidth(), height = getHeight();
    if (width > 0 && height > 0) {

      Dimension size = view.getPreferredSize();
      if (size.width > 0 && size.height > 0) {

        scaleX = ((double) width) / size.getWidth();
        scaleY = ((double) height) / size.getHeight();

        Rectangle rect = new Rectangle(viewport.getViewRect());
        scaleRectangle(rect, scaleX, scaleY);

        // The overview is drawn only when the viewport shows less than the whole view on some
        // axis. A 100-pixel panel over a 2000-pixel view with a 500-pixel viewport gives scaleX
        // 0.05 and a 25-pixel box.
        if (rect.width < width || rect.height < height) {
          paintOverview(g2, width, height, rect);
          visibleRect = rect;
          return;
        }

      }

    }

    //... otherwise
    g2.setPaint(view.getColumnHeader().getBackground());
    g2.fillRect(0, 0, width, height);
    visibleRect = null;

  }

  private void paintOverview(Graphics2D g2, int width, int height, Rectangle rect) {

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setPaint(Color.WHITE);
    g2.fillRect(0, 0, width, height);

    CellSpan span;
    Rectangle shape;

    for (int i = 0; i < view.getModel().getLevelCount(); i++) {

      span = view.getModel().getItem(i);

      if (span.getFillColor() != null) {

        g2.setPaint(span.getFillColor());

        shape = new Rectangle(span.left, span.top, span.right - span.left, span.bottom - span.top);
        // Span bounds are in cells, so they are scaled by cell size times the panel scale: with
        // cell size 10 and scale 0.05, a left edge at cell 40 lands at pixel 20.
        scaleRectangle(shape, view.getCellSize() * scaleX, view.getCellSize() * scaleY);
        g2.fill(shape);

      }

    }

    //paint selection lines
    g2.setPaint(Color.BLUE);

    CellPosition sel = view.getSelected();
    if (sel != null) {
      // The crosshair marks the selected cell's leading edges.
      int x = (int) (sel.column * scaleX * view.getCellSize());
      int y = (int) (sel.row * scaleY * view.getCellSize());
      g2.drawLine(x, 0, x, height);
      g2.drawLine(0, y, width, y);
    }

    //diagonal line in grid colour
    g2.setPaint(view.getGridColor());
    g2.drawLine(0, 0, width, height);

    g2.setPaint(Color.BLUE);
    g2.draw(rect);

    visibleRect = rect;

  }

  /**
   * Each value is truncated toward zero after scaling.
   */
  private void scaleRectangle(Rectangle rect, double scaleX, double scaleY) {

    rect.x = (int) (rect.x * scaleX);
    rect.width = (int) (rect.width * scaleX);
    rect.y = (int) (rect.y * scaleY);
    rect.height = (int) (rect.height * scaleY);

  }

  public void mouseClicked(MouseEvent ev) {

    //move current view upon clicking....
    if (visibleRect != null && ev.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(ev)) {

      centerViewAt(ev.getX(), ev.getY());

    }

  }

  public void mousePressed(MouseEvent ev) {

    if (SwingUtilities.isLeftMouseButton(ev) && visibleRect != null && visibleRect.contains(ev.getPoint())) {
      // A drag starts only on a press inside the box; it keeps the offset from the press point to
      // the box centre, so the box keeps its grab point while moving.
      dragOrigin = new DragOrigin(ev.getPoint(), visibleRect);
    }

  }

  public void mouseDragged(MouseEvent ev) {

    if (dragOrigin != null) {

      centerViewAt(ev.getX() + dragOrigin.offsetX, ev.getY() + dragOrigin.offsetY);

    }

  }

  public void mouseReleased(MouseEvent ev) {

    dragOrigin = null;

  }

  /**
   * Maps an overview point to view pixels, subtracts half the viewport to centre it, then clamps
   * to the view's extent. In a 100-wide panel over a 2000-wide view, x = 50 maps to 1000, and with
   * a 500-wide viewport the position becomes 750.
   */
  public void centerViewAt(int x, int y) {

    Dimension size = view.getPreferredSize();
    Point viewPosition = new Point();

    //get x y scaled
    viewPosition.x = (int) (((double) (size.width * x)) / ((double) getWidth()));
    viewPosition.y = (int) (((double) (size.height * y)) / ((double) getHeight()));

    Rectangle current = viewport.getViewRect();
    viewPosition.x -= current.width / 2;
    viewPosition.y -= current.height / 2;

    //adjust to view extents
    if (viewPosition.x < 0) {
      viewPosition.x = 0;
    } else {
      viewPosition.x = Math.min(viewPosition.x, size.width - current.width);
    }

    if (viewPosition.y < 0) {
      viewPosition.y = 0;
    } else {
      viewPosition.y = Math.min(viewPosition.y, size.height - current.height);
    }

    viewport.setViewPosition(viewPosition);

  }

  public void mouseEntered(MouseEvent ev) {
  }

  public void mouseExited(MouseEvent ev) {
  }

  public void mouseMoved(MouseEvent ev) {

    // A hand cursor over the box shows that it can be dragged.
    if (visibleRect != null && visibleRect.contains(ev.getPoint())) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else {
      setCursor(Cursor.getDefaultCursor());
    }

  }

  private class DragOrigin {

    final int offsetX, offsetY;

    DragOrigin(Point from, Rectangle to) {
      offsetX = (int) to.getCenterX() - from.x;
      offsetY = (int) to.getCenterY() - from.y;
    }

  }

  /**
   * Null whenever no drag is in progress.
   */
  private DragOrigin dragOrigin = null;

}
