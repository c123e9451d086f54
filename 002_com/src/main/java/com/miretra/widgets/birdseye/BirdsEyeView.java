/*
 * Draws a 110x110 thumbnail of a Piccolo canvas inside a 6-pixel margin, with a blue rectangle
 * marking what the camera currently shows. The user pans the canvas by dragging that rectangle, by
 * clicking elsewhere or by moving attached scroll bars. attachCanvas renders the snapshot and sets
 * thumbnailSize; until then the view stays invisible. Camera changes recompute the rectangle in
 * updateViewRect, which also pushes it into the scroll bars. panView goes the other way, moving
 * the rectangle and converting thumbnail pixels to graph units for the camera.
 */
package com.miretra.widgets.birdseye;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.DialogHelper;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class BirdsEyeView extends JComponent implements BirdsEyeHost, MouseListener, MouseMotionListener,  PropertyChangeListener {

   final PCanvas canvas;
   private final CanvasSnapshot thumbnailRenderer;

   /**
    * The part of the graph currently shown by the canvas, in thumbnail coordinates.
    */
   final Rectangle viewRect = new Rectangle();

   private boolean hidden = false;

   private Point dragStart = null;

   private Image thumbnail;

   private Dimension thumbnailSize;

   ScrollBars scrollBars;

   /** @param canvas the canvas shown as a thumbnail */
   public BirdsEyeView(PCanvas canvas) {
      this.canvas = canvas;
      scrollBars = null;
      thumbnailRenderer = new CanvasSnapshot(canvas);
      // The preferred size is 110 + 2*6 = 122 pixels square.
      int size = thumbnailWidth() + 2 * thumbnailMargin();
      this.setPreferredSize(new Dimension(size, size));
      setBorder(DialogHelper.defaultBorder());
      setOpaque(false);

      setBackground(Color.CYAN);
      addMouseListener(this);
      addMouseMotionListener(this);
      // Listening to the camera lets pans and zooms on the main canvas move the rectangle here.
      canvas.getCamera().addPropertyChangeListener(this);
   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
   }

   @Override
   public void setHidden(boolean hidden) {
      this.hidden = hidden;
      updateVisibility();
   }

   @Override
   public void attachCanvas(PCanvas canvas) {
      // Only the constructor's canvas is accepted, because the snapshot renderer and the camera
      // listener are bound to it.
      if (canvas != this.canvas)
         throw new IllegalArgumentException(
               "This guy does not support canvas switching!");

      Dimension size = new Dimension();

      PBounds canvasBounds = canvas.getCamera().getUnionOfLayerFullBounds();
      // The longer side of the graph gets the full 110 pixels. A 400x200 graph gives a 110x55
      // thumbnail, and a 200x400 graph gives 55x110.
      if (canvasBounds.getWidth() > canvasBounds.getHeight())
         size.setSize(thumbnailWidth(), thumbnailHeight() * (canvasBounds.getHeight() / canvasBounds.getWidth()));
      else
         size.setSize(thumbnailWidth() * (canvasBounds.getWidth() / canvasBounds.getHeight()), thumbnailHeight());
      // A zero size, for example from empty graph bounds, returns early and leaves the previous
      // thumbnail and size in place.
      if (size.width <= 0 || size.height <= 0)
         return;
      this.thumbnailSize = size;

      // The flag records whether this method switched interacting on. Only then does the finally
      // block switch it off, so a caller's interacting state is kept.
      boolean anyRepainted = false;
      if (!canvas.getInteracting()) {
         anyRepainted = true;
         canvas.setInteracting(true);
      }
      try {
         // If rendering throws, the error is logged and the old image stays, although
         // thumbnailSize has already been updated.
         thumbnail = thumbnailRenderer.renderCanvas(canvas, size.width, size.height, canvas.getBackground(), 0);
      } catch (Exception e) {
         HeadwayLogger.info("Error creating piccolo thumbnail. Stacktrace follows");
         HeadwayLogger.logStackTrace(e);
      } finally {
         if (anyRepainted)
            canvas.setInteracting(false);
      }
   }

   public void clearThumbnail() {
      // With no size, paintComponent draws only the background and the rectangle, and
      // updateVisibility hides the component.
      this.thumbnail = null;
      this.thumbnailSize = null;
      updateVisibility();
   }

   @Override
   public void paintComponent(Graphics graphics) {
      Graphics2D g = (Graphics2D) graphics;
      g.setPaint(canvas.getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      if (thumbnailSize != null) {
         //Small-scale image of the graph canvas
         int w = thumbnailSize.width;
         int h = thumbnailSize.height;

         int x, y;
         // The shorter side is centered in the square. A 110x55 thumbnail gets x=0 and
         // y=(110-55)/2=27.
         if (w > h) {
            x = 0;
            y = (thumbnailHeight() - h) / 2;
         } else {
            x = (thumbnailWidth() - w) / 2;
            y = 0;
         }
         //Paint the thumbnail - if there is none, paint a gray area instead
         graphics.translate(thumbnailMargin(), thumbnailMargin());
         // A size without an image, as after a failed render, is shown as a gray box.
         if (thumbnail != null)
            graphics.drawImage(thumbnail, x, y, null);
         else {
            g.setPaint(Color.LIGHT_GRAY);
            g.fillRect(x, y, w, h);
         }
         // The margin is undone because viewRect already holds component coordinates that include
         // the margin.
         graphics.translate(-thumbnailMargin(), -thumbnailMargin());
      }
      //The view rectangle
      g.setColor(Color.BLUE);
      Stroke s = g.getStroke();
      g.setStroke(new BasicStroke(2f));
      g.draw(viewRect);
      g.setStroke(s);
   }

   /**
    * Updates the view rectangle.
    */
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // During a drag panView moves the rectangle directly, and recomputing it from the camera
      // here would fight that.
      if (dragStart != null)
         return;
      updateViewRect();
      // Visibility is rechecked on view transform changes, since they decide whether the whole
      // graph fits. Other camera properties only move the rectangle.
      if (event.getPropertyName().equals("viewTransform")) {
         updateVisibility();
      }
   }

   /**
    * Computes the view rectangle from the camera's view bounds relative to the
    * bounds of the whole graph.
    */
   private void updateViewRect() {
      PBounds graphSize = canvas.getCamera().getUnionOfLayerFullBounds();
      PBounds r = canvas.getCamera().getViewBounds();

      //Move both bounds relative to the origin
      double dx = graphSize.getMinX();
      double dy = graphSize.getMinY();
      // Both bounds shift by the same amount, and only sizes and the difference between centers
      // are used afterwards, so the shift does not change the result.
      graphSize = graphSize.moveBy(Math.abs(dx), Math.abs(dy));
      r = r.moveBy(Math.abs(dx), Math.abs(dy));

      //Scale by the longer side of the graph so that the whole graph fits the thumbnail
      double widestDimension = Math.max(graphSize.getWidth(), graphSize.getHeight());

      // A 1000x500 graph with a 250x250 view gives 250/1000*110 = 27.5, so the rectangle is 27
      // pixels wide.
      double vwWidth = r.getWidth() / widestDimension * thumbnailWidth();
      double vwHeight = r.getHeight() / widestDimension * thumbnailHeight();

      Point2D graph = graphSize.getCenter2D();
      Point2D view = r.getCenter2D();
      // A view centered on the graph gives a zero offset, so the rectangle is centered in the
      // thumbnail.
      double vwx = (view.getX() - graph.getX()) / widestDimension * thumbnailWidth();
      double vwy = (view.getY() - graph.getY()) / widestDimension * thumbnailHeight();

      // With width 27.5 and offset 0, x = (110-27.5)/2 = 41.25, and adding the margin gives 47
      // after truncation.
      double vwCenterx = (thumbnailWidth() - vwWidth) / 2 + vwx;
      double vwCentery = (thumbnailHeight() - vwHeight) / 2 + vwy;

      viewRect.x = (int) (vwCenterx + thumbnailMargin());
      viewRect.y = (int) (vwCentery + thumbnailMargin());
      viewRect.width = (int) (vwWidth);
      viewRect.height = (int) (vwHeight);
      syncScrollBars(viewRect);
   }

   private void syncScrollBars(Rectangle r) {
      //The scroll bars may not be attached yet
      try {
         JScrollBar horiz = scrollBars.getHorizontalBar();
         // The arguments are value, extent, min and max, and they mirror panView's clamping. For
         // width 27: min = 10+6-27-1 = -12 and max = 110-10+6+27 = 133. The model value equals
         // viewRect.x, so the scroll listeners see a zero delta and do not pan again.
         horiz.getModel().setRangeProperties(viewRect.x, viewRect.width,
               scrollMarginX() + thumbnailMargin() - viewRect.width - 1,
               thumbnailWidth() - scrollMarginX() + thumbnailMargin() + viewRect.width, false);
         JScrollBar vert = scrollBars.getVerticalBar();
         vert.getModel().setRangeProperties(viewRect.y, viewRect.height,
               scrollMarginY() + thumbnailMargin() - viewRect.height - 1,
               thumbnailHeight() - scrollMarginY() + thumbnailMargin() + viewRect.height, false);

      } catch (NullPointerException ex) {
      }
   }

   /**
    * Shows this view only if it isn't hidden and the canvas view does not
    * contain the whole graph. The scroll bars are enabled likewise.
    */
   public void updateVisibility() {
      if (thumbnailSize != null) {
         PBounds nodes = canvas.getCamera().getUnionOfLayerFullBounds();
         PBounds view = canvas.getCamera().getViewBounds();
         // If the camera already shows every node there is nothing to navigate, so the view hides.
         boolean hide = hidden || view.contains(nodes);
         super.setVisible(!hide);
         if (scrollBars != null)
            scrollBars.setScrollBarsEnabled(!view.contains(nodes));
         updateViewRect();
      } else
         super.setVisible(false);

   }

   @Override
   public void mouseMoved(MouseEvent e) {
      if (viewRect != null && viewRect.contains(e.getPoint()))
         setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      else
         setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (!viewRect.contains(e.getPoint())) {
         // A click outside the rectangle moves its center to the click point, subject to panView's
         // clamping.
         panView(e.getPoint().getX() - viewRect.getCenterX(), e.getPoint().getY() - viewRect.getCenterY());
         // panView turns interacting on. A click is one-shot, so it is turned off at once;
         // mouseReleased does this only after a drag.
         canvas.setInteracting(false);
      }
   }

   @Override
   public void mousePressed(MouseEvent e) {
      if (SwingUtilities.isLeftMouseButton(e) && viewRect != null)
         if (viewRect.contains(e.getPoint())) {
            // A drag starts only with the left button pressed inside the rectangle.
            dragStart = e.getPoint();
         }
   }

   @Override
   public void mouseDragged(MouseEvent e) {
      if (dragStart != null) {
         double dx = e.getPoint().getX() - dragStart.getX();
         double dy = e.getPoint().getY() - dragStart.getY();
         // dragStart advances on each event, so each pan uses the delta since the previous event.
         dragStart = e.getPoint();
         panView(dx, dy);
      }
   }

   /** Pans the piccolo canvas 'view' given a delta from its current location.
    */
   final void panView(double dx, double dy) {

      //First, make sure we won't pan past the scroll margin
      if (dx > 0)
         dx = Math.min(dx, thumbnailWidth() + thumbnailMargin() - scrollMarginX() - viewRect.x);
      else if (dx < 0)
         dx = Math.max(dx, scrollMarginX() + thumbnailMargin() - viewRect.width - viewRect.x - 1);
      // dy is clamped the same way as dx, so at least scrollMarginY pixels of the rectangle stay
      // inside. With y=100, height 27 and margin 10, dy is at most 110+6-10-100 = 6. Moving up, y
      // stops at 10+6-27-1 = -12.
      if (dy > 0)
         dy = Math.min(dy, thumbnailHeight() + thumbnailMargin() - scrollMarginY() - viewRect.y);
      else if (dy < 0)
         dy = Math.max(dy, scrollMarginY() + thumbnailMargin() - viewRect.height - viewRect.y - 1);

      //Move the view rectangle and the scroll bars
      viewRect.translate((int) dx, (int) dy);
      // The scroll bars are set to the new rectangle first, so their listeners see no difference
      // and do not pan a second time.
      syncScrollBars(viewRect);

      repaint();

      PBounds graphBounds = canvas.getCamera().getUnionOfLayerFullBounds();
      double longestSide = Math.max(graphBounds.getWidth(), graphBounds.getHeight());

      //Convert the thumbnail delta to graph units
      double pxDx = dx * longestSide / thumbnailWidth();
      // This is the inverse of updateViewRect's scale. With a longest side of 1000, dx = 11
      // becomes 100 graph units.
      double pxDy = dy * longestSide / thumbnailHeight();

      PAffineTransform viewAT = canvas.getCamera().getViewTransform();
      // The content moves opposite to the rectangle. translate applies before the transform's
      // existing scale, so the offset is in graph units.
      viewAT.translate(-pxDx, -pxDy);
      if (!canvas.getInteracting()) {
         canvas.setInteracting(true);
      }
      HeadwayLogger.debug("BirdsEyeViewUsingBufferedImage:viewedCanvas.getCamera().animateViewToTransfor ...");
      // A duration of 0 applies the transform immediately instead of animating.
      canvas.getCamera().animateViewToTransform(viewAT, 0);

   }

   /**
    * Part of the view rectangle that must stay inside the thumbnail while panning.
    */
   private int scrollMarginY() {
      // A rectangle shorter than 10 pixels must stay fully inside; larger ones keep 10 pixels
      // inside.
      return (Math.min(viewRect.height, 10));
   }

   private int scrollMarginX() {
      return (Math.min(viewRect.width, 10));
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      if (dragStart != null) {
         dragStart = null;
         // This ends the interaction that panView started during the drag.
         canvas.setInteracting(false);
      }
   }

   @Override
   public void mouseEntered(MouseEvent mouseEvent) {
   }

   @Override
   public void mouseExited(MouseEvent mouseEvent) {
   }

   private int thumbnailWidth() {
      // All the coordinate math and scroll ranges above rely on these sizes, so width and height
      // must change together.
      return 110;
   }

   private int thumbnailHeight() {
      return 110;
   }

   private int thumbnailMargin() {
      return 6;
   }

   /** Keeps the scroll bars in sync with this view. */
   @Override
   public void attachScrollBars(ScrollBars scrollBars) {
      this.scrollBars = scrollBars;
      // Each listener turns its bar's movement into a panView call along its own axis.
      this.scrollBars.getHorizontalBar().getModel().addChangeListener(new HorizontalScrollListener(this));
      this.scrollBars.getVerticalBar().getModel().addChangeListener(new VerticalScrollListener(this));
   }

}
