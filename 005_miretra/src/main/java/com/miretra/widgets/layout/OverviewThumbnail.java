package com.miretra.widgets.layout;

import com.miretra.widgets.birdseye.CanvasSnapshot;
import com.miretra.widgets.birdseye.ScrollBars;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.SwingUtil;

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
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Renders the entire area of a canvas (<code>PCanvas</code>) in a small Swing pane.
 * The area containing the 'view' of the canvas is delineated with a blue rectangle,
 * which can be dragged with the left mouse button to pan the canvas. Clicking
 * outside the rectangle moves the view so that it is centered on the clicked point.
 */

public class OverviewThumbnail extends JComponent implements
        GraphCanvasView, PropertyChangeListener, MouseListener,
        MouseMotionListener {

	private static final int PADDING = 10; // Upper bound of the scroll margins

    private final PCanvas canvas; // Canvas this thumbnail is related to

    private final CanvasSnapshot helper; // Class that renders a thumbnail from a canvas

    private final Rectangle viewRect = new Rectangle(); // Rectangle moved

    // around to show the
    // current field of view

    private boolean hidden = false; // If true, the thumbnail is never shown,
    // otherwise, it is shown whenever the canvas
    // content does not fit in the field of view.

    private Point dragStart = null; // Last mouse position while dragging,
    // null otherwise

    private Image thumbnail; // Image with the thumbnail bitmap

    private Dimension thumbnailSize; // Size of the thumbnail bitmap, required
    // for rendering. Null when no thumbnail is available

    private ScrollBars scrollBars;

    /**
     * Creates a fresh thumbnail component for the given canvas.
     */

    public OverviewThumbnail(PCanvas canvas) {
        this.canvas = canvas;
        this.scrollBars = null;

        helper = new CanvasSnapshot(canvas);

        // Preferred size is the 110-pixel panel plus a 6-pixel border on each side, so the
        // component asks for a 122 x 122 square.
        int width = getPanelWidth() + getBorderWidth() * 2;
        setPreferredSize(new Dimension(width, width));
        setBorder(SwingUtil.defaultBorder());
        setOpaque(false);
        setBackground(Color.CYAN);

        addMouseListener(this);
        addMouseMotionListener(this);

        this.canvas.getCamera().addPropertyChangeListener(this);
    }

    /**
     * Required from the <code>GraphCanvasView</code> interface.
     */

    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
    }

    /**
     * <p>
     * Sets this component's appearance policy. When this flag is set to true,
     * the component is always hidden.
     * </p><p>
     * Otherwise, the component is visible as long as there is a thumbnail and
     * the field of view does not contain the whole canvas content.
     * </p>
     * 
     * @param aFlag
     *            true if the thumbnail should always be hidden, false
     *            otherwise.
     */

    public void setHidden(boolean aFlag) {
        hidden = aFlag;
        updateVisibility();
    }

    /**
     * <p>
     * This class only supports the canvas it was created for; any other
     * canvas is rejected with an <code>IllegalArgumentException</code>.
     * </p><p>
     * Re-builds the thumbnail of the canvas by invoking the 'renderer' and
     * stores the resulting bitmap image in the thumbnail field.
     */

    public void setCanvas(PCanvas newCanvas) {
        if (newCanvas != canvas)
            throw new IllegalArgumentException(
                    "This guy does not support canvas switching!");

        Dimension size = new Dimension();

        PBounds bounds = canvas.getCamera().getUnionOfLayerFullBounds();

        // Fits the content into the 110 x 110 panel while keeping its aspect ratio. The longer
        // side gets 110 pixels. For example, content bounds of 400 x 200 give a 110 x 55
        // thumbnail.
        if (bounds.getWidth() > bounds.getHeight()) {
            size.setSize(getPanelWidth(), getPanelHeight()
                    * (bounds.getHeight() / bounds.getWidth()));
        } else {
            size.setSize(getPanelWidth() * (bounds.getWidth() / bounds.getHeight()),
                    getPanelHeight());
        }

        // A zero width or height skips rendering. In that case the previous thumbnail and
        // thumbnailSize are left as they were.
        if (size.width > 0 && size.height > 0) {
            thumbnailSize = size;

            boolean doInteraction = false;

            // Turns interacting on only when the canvas is not already interacting. The finally
            // block then turns it off only in that case, so an interaction started elsewhere is
            // left running.
            if (!canvas.getInteracting()) {
                doInteraction = true;
                canvas.setInteracting(true);
            }

            try {
                
            	// When rendering throws, thumbnailSize has already been updated but thumbnail
            	// keeps its previous image.
            	thumbnail = helper.renderCanvas(canvas, size.width,
                        size.height,
                        canvas.getBackground(), 0); // Generate
            } catch (Exception e) {
            	HeadwayLogger.info("Error creating piccolo thumbnail. Stacktrace follows");
            	HeadwayLogger.logStackTrace(e);
            }
            finally {
	            if (doInteraction) {
	            	canvas.setInteracting(false);
	            }
            }
            

        }
    }

    /**
     * Sets the internal bitmap to null causing the canvas not to render a
     * thumbnail.
     */

    public void clearThumbnail() {
        thumbnail = null;
        thumbnailSize = null;
        updateVisibility();
    }

    /**
     * <p>
     * Fills the area with the background color of the related canvas. When a
     * thumbnail size is set, the thumbnail image is rendered centered in the
     * rendering area, or, if the image is not set, a rectangle with a
     * light-grey background is drawn instead.
     * </p><p>
     * Also draws the 'view rectangle'.
     * </p>
     */

    @Override
    public void paintComponent(Graphics g0) {
        Graphics2D g2d = (Graphics2D) g0;
        Rectangle client = getBounds();

        g2d.setPaint(canvas.getBackground()); // Fill the entire area with
        g2d.fillRect(0, 0, getWidth(), getHeight()); // the background color

        // Without a thumbnail size, only the background and the view rectangle are painted.
        if (null != thumbnailSize) { // If a thumbnail is available

            int width = thumbnailSize.width;
            int height = thumbnailSize.height;

            int x = 0, y = 0;
            // Centers the shorter side inside the panel. For a 110 x 55 thumbnail, y = (110 - 55)
            // / 2 = 27.
            if (width > height) {
                x = 0;
                y = (getPanelHeight() - height) / 2;
            } else {
                x = (getPanelWidth() - width) / 2;
                y = 0;
            }

            // Image coordinates are relative to the inner panel, so the border offset is applied
            // here and undone afterwards. Without the undo, the view rectangle, which already
            // includes the border, would be offset twice.
            g0.translate(getBorderWidth(), getBorderWidth());

            if (null != thumbnail) { // is the thumbnail also valid? render it
                g0.drawImage(thumbnail, x, y, null);
            } else { // Otherwise, paint a rectangle
                g2d.setPaint(Color.LIGHT_GRAY);
                g2d.fillRect(x, y, width, height);
            }

            g0.translate(-getBorderWidth(), -getBorderWidth());
        }

        g2d.setColor(Color.BLUE); // Draw the 'view rectangle' in blue with
        // bold border, then restore the stroke
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(2.0f));
        g2d.draw(viewRect);
        g2d.setStroke(oldStroke);
    }

    /**
     * Captures changes in the view projection matrix of the associated canvas.
     * Updates the rectangle so that is reflects the new field of view. Changes
     * are ignored while the user drags the view rectangle.
     */

    public void propertyChange(PropertyChangeEvent evt) {
        // While the user drags, camera events caused by that drag are ignored. The rectangle then
        // follows the mouse instead of the rounded camera echo.
        if (null == dragStart) {
            updateRectangle();

            if (evt.getPropertyName().equals("viewTransform"))
                updateVisibility();
        }
    }

    /**
     * Computes the 'view rectangle' once a thumbnail image is available. The
     * function compensates for cases where the rendering area is not a square
     * because of different height/width ratios for the canvas and for the
     * thumbnail image.
     */

    private void updateRectangle() {
        PBounds origBounds = canvas.getCamera().getUnionOfLayerFullBounds();
        PBounds bounds = canvas.getCamera().getViewBounds();

        // Both rectangles are shifted by the same amount, so the center difference used below does
        // not depend on where the content starts.
        double deltaX = Math.abs(origBounds.getMinX());
        double deltaY = Math.abs(origBounds.getMinY());

        origBounds = origBounds.moveBy(deltaX, deltaY);
        bounds = bounds.moveBy(deltaX, deltaY);

        // 1. We need to take into account the difference between the width to
        // height ratios in the original bounds, the view rectangle and the
        // thumbnail. Scale = difference between the largest original dimension
        // and the largest thumbnail dimension

        double max = Math.max(origBounds.getWidth(), origBounds.getHeight());
        // Both axes are divided by the same larger content side, matching the scaling used in
        // setCanvas. For example, 1000 x 500 content with a 500 x 250 view gives a 55 x 27.5
        // rectangle.
        double width = bounds.getWidth() / max * getPanelWidth();
        double height = bounds.getHeight() / max * getPanelHeight();

        double x = 0.0;
        double y = 0.0;

        // 2. We shift so that we make sure the center of the view rectangle
        // actually matches the rendering area. The shift we apply is the shift
        // between the centers of the original bounds and the viewing rectangle.
        // Then, we scale in the x and y directions but using the largest ratio

        Point2D o = origBounds.getCenter2D();
        Point2D b = bounds.getCenter2D();

        double xShift = b.getX() - o.getX();
        double yShift = b.getY() - o.getY();

        // Converts the center offset from canvas units to panel pixels. With max = 1000, an offset
        // of 100 units becomes 11 pixels.
        x += xShift / max * getPanelWidth();
        y += yShift / max * getPanelHeight();

        // 3. We also center the rectangle within the rendering area

        x = x + (getPanelWidth() - width) / 2.0;
        // Continuing the example with a centered view: x = (110 - 55) / 2 = 27.5 and y = (110 -
        // 27.5) / 2 = 41.25. After adding the 6-pixel border and truncating, that gives (33, 47,
        // 55, 27).
        y = y + (getPanelHeight() - height) / 2.0;

        // 4. Copy to the view rectangle:
        viewRect.x = (int) (x + getBorderWidth());
        viewRect.y = (int) (y + getBorderWidth());
        viewRect.width = (int) width;
        viewRect.height = (int) height;

        updateScrollBars(viewRect);
    }

    /**
     * Scroll value and extent mirror the rectangle's position and size. The minimum and maximum
     * let the rectangle leave the panel until only the margin (at most PADDING pixels) stays
     * inside. Setting the value fires the listeners from setController. They compute a zero
     * difference against viewRect, so no pan is started.
     */
    private void updateScrollBars(Rectangle r) {
        try {
            scrollBars.getHorizontalBar().getModel().setRangeProperties(
                    viewRect.x, viewRect.width,
                    getMarginX() + getBorderWidth() - viewRect.width - 1,
                    getPanelWidth() - getMarginX() + getBorderWidth()
                            + viewRect.width, false);

            scrollBars.getVerticalBar().getModel().setRangeProperties(
                    viewRect.y, viewRect.height,
                    getMarginY() + getBorderWidth() - viewRect.height - 1,
                    getPanelHeight() - getMarginY() + getBorderWidth()
                    		+ viewRect.height, false);
        } catch (NullPointerException npe) {
            // No scroll bar controller attached yet
        }
    }

    /**
     * <p>
     * Sets the component visible property. Without a thumbnail the component
     * is hidden. Otherwise it is visible only when the field of view does not
     * contain the canvas bounds and the 'hidden' flag, set using the
     * <code>setHidden</code> setter, is false.
     * </p><p>
     * Also updates the scroll bars model.
     * </p>
     */

    public void updateVisibility() {

        if (null != thumbnailSize) {
            PBounds bounds = canvas.getCamera()
                    .getUnionOfLayerFullBounds();
            PBounds result = canvas.getCamera().getViewBounds();

            // Shown only when the hidden flag is off and the view does not contain all the
            // content.
            super.setVisible(!hidden && !result.contains(bounds));

            if (null != scrollBars) {
                // Scroll bars are enabled under the same containment test, independent of the
                // hidden flag.
                scrollBars.setScrollBarsEnabled(!result.contains(bounds));
            }

            updateRectangle();

        } else {
            // With no thumbnail size, the component is always hidden.
            super.setVisible(false);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (viewRect != null && viewRect.contains(e.getPoint()))
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        else
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {
        if (!viewRect.contains(e.getPoint())) {
            // Pans by the distance from the rectangle center to the clicked point, which centers
            // the view on the click. panBy switches interacting on, so it is switched off again
            // here.
            panBy(e.getPoint().getX() - viewRect.getCenterX(), e.getPoint()
                    .getY()
                    - viewRect.getCenterY());
            canvas.setInteracting(false);
        }
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && null != viewRect
                && viewRect.contains(e.getPoint()))
            dragStart = e.getPoint();
    }

    public void mouseDragged(MouseEvent e) {
        if (null != dragStart) {
            double tx = e.getPoint().getX() - dragStart.getX();
            double ty = e.getPoint().getY() - dragStart.getY();
            // Stores the current point before panning so each drag event pans only by the
            // increment since the previous event.
            dragStart = e.getPoint();
            panBy(tx, ty);
        }
    }

    private void panBy(double tx, double ty) {
        // Clamps the move so that at least getMarginX() pixels of the rectangle stay within the
        // panel on either side. This matches the scroll bar range in updateScrollBars.
        if (tx > 0)
            tx = Math.min(tx, getPanelWidth() + getBorderWidth() - getMarginX()
                    - viewRect.x);
        else if (tx < 0)
            tx = Math.max(tx, getMarginX() + getBorderWidth() - viewRect.width
                    - viewRect.x - 1);

        if (ty > 0)
            ty = Math.min(ty, getPanelHeight() + getBorderWidth()
                    - getMarginY() - viewRect.y);
        else if (ty < 0)
            ty = Math.max(ty, getMarginY() + getBorderWidth() - viewRect.height
                    - viewRect.y - 1);

        // The clamped delta is truncated to whole pixels for the rectangle.
        viewRect.translate((int) tx, (int) ty);

        updateScrollBars(viewRect);
        repaint();

        PBounds bounds = canvas.getCamera().getUnionOfLayerFullBounds();

        double max = Math.max(bounds.getWidth(), bounds.getHeight());
        // Converts panel pixels back to canvas units. With a content size of 1000, a move of 11
        // pixels is 100 units.
        double xs = tx * max / getPanelWidth();
        double ys = ty * max / getPanelHeight();

        PAffineTransform viewT = canvas.getCamera().getViewTransform();
        // A negative translation of the view transform moves the visible area toward the drag
        // direction.
        viewT.translate(-xs, -ys);

        if (!canvas.getInteracting())
            canvas.setInteracting(true);

        // A zero duration applies the transform immediately.
        canvas.getCamera().animateViewToTransform(viewT, 0);
    }

    private int getMarginY() {
        // The margin never exceeds the rectangle itself, so small rectangles can be pushed almost
        // fully out of the panel.
        return Math.min(viewRect.height, PADDING);
    }

    private int getMarginX() {
        return Math.min(viewRect.width, PADDING);
    }

    public void mouseReleased(MouseEvent e) {
        if (null != dragStart) {
            dragStart = null;
            canvas.setInteracting(false);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private int getPanelWidth() {
        return 110;
    }

    private int getPanelHeight() {
        return 110;
    }

    private int getBorderWidth() {
        return 6;
    }

    public void setController(ScrollBars scrollBars) {
        this.scrollBars = scrollBars;

        // The listener pans by the difference between the scroll value and the rectangle's x
        // position. Changes that originate from updateScrollBars give zero and are ignored.
        this.scrollBars.getHorizontalBar().getModel().addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        int tx = OverviewThumbnail.this.scrollBars.getHorizontalBar()
                                .getModel().getValue()
                                - viewRect.x;

                        if (0 != tx) {
                            panBy(tx, 0);
                            // panBy leaves interacting on, so each scroll step ends the
                            // interaction.
                            canvas.setInteracting(false);
                        }
                    }

                });

        this.scrollBars.getVerticalBar().getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int ty = OverviewThumbnail.this.scrollBars.getVerticalBar().getModel()
                        .getValue()
                        - viewRect.y;

                if (0 != ty) {
                    panBy(0, ty);
                    canvas.setInteracting(false);
                }
            }

        });

    }

}
