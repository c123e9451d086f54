package com.miretra.widgets.graphview;

import com.miretra.widgets.WidgetSetup;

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
 * This class is the implementation of the Canvas-dependent part of the overview.
 * <p/>
 * The overview renders its contents onto a bitmap, that is drawn in the background of this JComponent.
 */
public class OverviewPanel extends JComponent implements CanvasView, PropertyChangeListener, MouseListener, MouseMotionListener {

    /**
     * The only canvas this overview renders and steers; attachCanvas rejects any other.
     */
    private final PCanvas canvas;
    private final ImageExporter thumbnailRenderer;
    private final Rectangle viewRect = new Rectangle();
    private boolean hidden = false;

    /**
     * Non-null only while a left-button drag that began inside viewRect is in progress; camera
     * updates are ignored meanwhile.
     */
    private Point dragStart = null;

    /**
     * thumbSize can be set while thumbnail is null; paintComponent then draws a gray box of that
     * size instead.
     */
    private Image thumbnail;
    private Dimension thumbSize;

    /**
     * The Scrollbars updated by the overview-panel.
     *
     * @see CanvasView#applyLayout(ScrollBarPair)
     */
    private ScrollBarPair scrollBars;

    /**
     * the maximum extent of the scrollbars. The part of the actual view-rectangle that will be depicted by the scrollbars is
     * controlled by this extent.
     */
    private static final int SCROLL_EXTENT = 10;


    /**
     * Create a new Instance of this Overview Panel.
     *
     * @param c the Canvas for which this panel is the overview. Mustn't be null.
     */
    public OverviewPanel(PCanvas c) {
        canvas = c;

        scrollBars = null;
        /*
        This thumbnail-writer will be responsible for rendering the overview-image.
         */
        thumbnailRenderer = new ImageExporter(canvas);

        // Preferred size is the 110 pixel thumbnail plus a 6 pixel inset on each side, giving 122
        // by 122.
        int sizeX = getThumbWidth() + 2 * getInset();
        int sizeY = getThumbHeight() + 2 * getInset();
        setPreferredSize(new Dimension(sizeX, sizeY));

        setBorder(WidgetSetup.createDefaultBorder());
        setOpaque(false);
        setBackground(Color.CYAN);

        addMouseListener(this);
        addMouseMotionListener(this);
        // Camera property changes drive viewRect and visibility through propertyChange.
        canvas.getCamera().addPropertyChangeListener(this);
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Show or hide this Overview.
     *
     * @param show
     */
    @Override
    public void setVisible(boolean show) {
        super.setVisible(show);
    }

    /**
     * Keep this overview hidden, no matter how much of the canvas is visible.
     *
     * @param hidden
     */
    public void setHidden(boolean hidden) {
        // hidden only suppresses showing; updateVisibility still hides the panel when all content
        // is in view.
        this.hidden = hidden;
        updateVisibility();
    }

    /**
     * Renders a thumbnail of the given canvas, which has to be the canvas this overview was created for.
     *
     * @param c
     * @throws IllegalArgumentException if c is not the canvas this overview was created for.
     */
    public void attachCanvas(PCanvas c) {
        if (c != canvas) {
            throw new IllegalArgumentException("This guy does not support canvas switching!");
        } else {
            /*
          * The OverViewPanel is of fixed size. To produce undistorted thumbnails of the whole contents, one has to take
          * care of the aspect-ratio of the contents here.
          */
            final Dimension renderSize = new Dimension();
            // Example: a 400 by 200 union renders at 110 by 55, and a 200 by 400 union at 55 by
            // 110.
            PBounds unionOfLayerFullBounds = c.getCamera().getUnionOfLayerFullBounds();
            if (unionOfLayerFullBounds.getWidth() > unionOfLayerFullBounds.getHeight()) {
                renderSize.setSize(getThumbWidth(), getThumbHeight() * (unionOfLayerFullBounds.getHeight() / unionOfLayerFullBounds.getWidth()));
            } else {
                renderSize.setSize(getThumbWidth() * (unionOfLayerFullBounds.getWidth() / unionOfLayerFullBounds.getHeight()), getThumbHeight());
            }

            // An empty or flat union yields a zero side, so rendering is skipped and the previous
            // thumbnail and size stay.
            if (renderSize.width > 0 && renderSize.height > 0) {
                thumbSize = renderSize;
                // wasInteracting is true exactly when this method switched interacting on, so only
                // that case is undone in the finally block; a canvas already interacting stays so.
                boolean wasInteracting = false;
                if (!canvas.getInteracting()) {
                    wasInteracting = true;
                    canvas.setInteracting(true);
                }
                try {
                    thumbnail = thumbnailRenderer.renderImageWithMargin(canvas, renderSize.width, renderSize.height, Color.WHITE, 0);
                } catch (Exception ex) {
                    // A failed render is reported and the previous thumbnail is kept.
                    System.err.println("Error creating piccolo thumbnail. Stacktrace follows");
                    ex.printStackTrace();
                } finally {
                    if (wasInteracting) {
                        canvas.setInteracting(false);
                    }
                }
            }
        }
    }

    /**
     * One has to be able to clear the thumbnail, when the rendered content - the graph - might have changed.
     */
    public void clearThumbnail() {
        // Dropping thumbSize makes updateVisibility hide the panel until attachCanvas renders
        // again.
        thumbnail = null;
        thumbSize = null;

        updateVisibility();
    }


    /**
     * Fills the panel white, draws the thumbnail into it, then paints the view rectangle into the panel.
     *
     * @param g
     */
    public void paintComponent(final Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        /*
        Set the initial content to the background colour
         */
        final Rectangle bounds = getBounds();
        g2.setPaint(Color.WHITE);
        // Covers the whole component, inset included, before the thumbnail is drawn.
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (thumbSize != null) {
            final int thumbWidth = thumbSize.width;
            final int thumbHeight = thumbSize.height;
            int marginLeft = 0;
            int marginTop = 0;
            /*
        The rendered image may have only one dimension fixed - the other one changes. Therefore the smaller
        dimension is centered within the thumbnail area.
         */
            if (thumbWidth > thumbHeight) {
                marginTop = (getThumbHeight() - thumbHeight) / 2;
            } else {
                marginLeft = (getThumbWidth() - thumbWidth) / 2;
            }

            /*
            Now paint the background thumbnail onto the panel
             */
            g.translate(getInset(), getInset());

            if (thumbnail != null) {
                g.drawImage(thumbnail, marginLeft, marginTop, null);
            } else {
                g2.setPaint(Color.LIGHT_GRAY);
                g2.fillRect(marginLeft, marginTop, thumbWidth, thumbHeight);
            }

            /*
            Now, just reset the bounds to the origin of the clip area again
             */
            g.translate(-getInset(), -getInset());
        }

        /*
        Finally, paint the current displayed area of the ZUI as a rectangle into the overview.
         */
        g2.setColor(Color.BLUE);
        final Stroke st = g2.getStroke();
        g2.setStroke(new BasicStroke(2));
        // viewRect already includes the inset, so it is drawn in untranslated panel coordinates.
        g2.draw(viewRect);
        g2.setStroke(st);
    }

    /**
     * Updates the view rectangle, and the visibility on a change of the view transform.
     *
     * @param pce the PropertyChangeEvent to respond to.
     */
    public void propertyChange(final PropertyChangeEvent pce) {

        /*
        If dragStart is not null, we're dragging in the panel. In order to update the view properly, we have to wait
        until the drag is finished.
         */
        if (dragStart == null) {
            updateViewRect();
            // Visibility is rechecked only for viewTransform changes; other camera properties only
            // move viewRect.
            if (pce.getPropertyName().equals("viewTransform")) {
                updateVisibility();
            }
        }
    }

    /**
     * Maps the camera's view bounds onto the thumbnail area and stores the result in the view rectangle.
     */
    private void updateViewRect() {
        PBounds union = canvas.getCamera().getUnionOfLayerFullBounds();
        PBounds view = canvas.getCamera().getViewBounds();

        // Shifting both bounds by the same offset leaves their sizes and the distance between
        // their centers unchanged.
        double xOffset = Math.abs(union.getMinX());
        double yOffset = Math.abs(union.getMinY());

        PBounds unionMargin = union.moveBy(xOffset, yOffset);
        PBounds viewMargin = view.moveBy(xOffset, yOffset);

        // Both axes use the larger union side as scale, matching the aspect-preserving thumbnail.
        // Example: union 400 by 200 and view 100 by 100 give maxDim 400 and viewW = viewH = 100 /
        // 400 * 110 = 27.5.
        double maxDim = Math.max(unionMargin.getWidth(), unionMargin.getHeight());

        double viewW = (viewMargin.getWidth() / maxDim) * getThumbWidth();
        double viewH = (viewMargin.getHeight() / maxDim) * getThumbHeight();

        Point2D unionCenter = unionMargin.getCenter2D();
        Point2D viewCenter = viewMargin.getCenter2D();

        double viewXNorm = (viewCenter.getX() - unionCenter.getX()) / maxDim * getThumbWidth();
        double viewYNorm = (viewCenter.getY() - unionCenter.getY()) / maxDim * getThumbHeight();
        // The union center maps to the thumbnail center, as the thumbnail itself is centered in
        // paintComponent.
        double viewX = (getThumbWidth() - viewW) / 2.0 + viewXNorm;
        double viewY = (getThumbHeight() - viewH) / 2.0 + viewYNorm;


        /*
        set the Rectangle, that represents the view to the given extents
         */
        viewRect.x = (int) (viewX + getInset());
        viewRect.y = (int) (viewY + getInset());
        // Casting truncates; the 27.5 of the example becomes 27.
        viewRect.width = (int) viewW;
        viewRect.height = (int) viewH;

        // Keeps the scroll bars in step with every camera-driven update.
        updateScrollBars(viewRect);
    }

    /**
     * Update the <code>BoundedRangeModel</code> of the scroll bars to match the given view rectangle.
     *
     * @param vr2 the view rectangle
     */
    private void updateScrollBars(Rectangle vr2) {
        /*
        scrollBars stays null until applyLayout has been called
         */
        try {
            // Value is viewRect.x and extent its width; minimum and maximum let the rectangle move
            // until only horzScrollExtent pixels of it remain inside the thumbnail area. Example:
            // width 27 gives extent 10, minimum 10 + 6 - 27 - 1 = -12 and maximum 110 - 10 + 6 +
            // 27 = 133, so x ranges from -12 to 106.
            scrollBars.getHorizontalBar().getModel().setRangeProperties(vr2.x, vr2.width,
                    horzScrollExtent() + getInset() - vr2.width - 1, //
                    getThumbWidth() - horzScrollExtent() + getInset() + vr2.width, false);

            // As the values set equal viewRect.x and viewRect.y, the listeners from applyLayout
            // see a zero difference and do not pan, unless the model adjusts a value to fit its
            // range.
            scrollBars.getVerticalBar().getModel().setRangeProperties(vr2.y, vr2.height,
                    vertScrollExtent() + getInset() - vr2.height - 1, //
                    getThumbHeight() - vertScrollExtent() + getInset() + vr2.height, false);
        } catch (NullPointerException npe) {
            //we're fine
        }
    }

    /**
     * Return the part of the height of the view rectangle that will be depicted by the scrollbars.
     *
     * @return The part of the <code>viewRect</code>, that will be used as the extent for a scrollbar.
     */
    private int vertScrollExtent() {
        // Caps the part of the rectangle that must stay inside the thumbnail at SCROLL_EXTENT
        // pixels; a smaller rectangle uses its own size.
        return Math.min(viewRect.height, SCROLL_EXTENT);
    }

    /**
     * Return the part of the width of the view rectangle that will be depicted by the scrollbars.
     *
     * @return The part of the <code>viewRect</code>, that will be used as the extent for a scrollbar.
     */
    private int horzScrollExtent() {
        return Math.min(viewRect.width, SCROLL_EXTENT);
    }

    public void updateVisibility() {
        // Without a thumbnail size the panel stays hidden; with one it shows only while the view
        // leaves some content out and setHidden(true) is not in effect. Scroll bars are disabled
        // in step.
        if (thumbSize != null) {
            PBounds union = canvas.getCamera().getUnionOfLayerFullBounds();
            PBounds view = canvas.getCamera().getViewBounds();
            super.setVisible(!hidden && !view.contains(union));

            // scrollBars stays null until applyLayout.
            if (null != scrollBars) {
                scrollBars.setScrollBarsEnabled(!view.contains(union));
            }

            updateViewRect();
        } else {
            super.setVisible(false);
        }
    }

    public void mouseMoved(final MouseEvent e) {
        if (viewRect != null && viewRect.contains(e.getPoint())) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Center the canvas view on the point under the mouse there was clicked here.
     */
    public void mouseClicked(final MouseEvent e) {

        // Clicks inside the rectangle are ignored; others move the rectangle center to the click
        // point, clamped by panViewBy.
        if (!viewRect.contains(e.getPoint())) {
            panViewBy(e.getPoint().getX() - viewRect.getCenterX(), e.getPoint().getY() - viewRect.getCenterY());
            // panViewBy leaves the canvas interacting, so a single click ends it right away.
            canvas.setInteracting(false);
        }

    }

    public void mousePressed(final MouseEvent e) {

        if (SwingUtilities.isLeftMouseButton(e)) {
            // Only a left press inside the rectangle starts a drag.
            if (viewRect != null && viewRect.contains(e.getPoint())) {
                dragStart = e.getPoint();
            }
        }
    }


    public void mouseDragged(final MouseEvent e) {
        if (dragStart != null) {
            //the diff vector
            final double diffX = e.getPoint().getX() - dragStart.getX();
            final double diffY = e.getPoint().getY() - dragStart.getY();

            // Moving dragStart each step makes the differences incremental, so each event pans
            // only by its own movement.
            dragStart = e.getPoint();
            panViewBy(diffX, diffY);
        }
    }

    /**
     * Pan the Overview View relative to its current position.
     * <p/>
     * The values passed to this method are either the diff-vector of a drag or the offset of a point relative to the
     * center of the view rectangle.
     *
     * @param xDiff the x-diff to translate
     * @param yDiff the y-diff to translate
     */
    private void panViewBy(double xDiff, double yDiff) {
        // Same limits as the scroll bar range in updateScrollBars: the rectangle may leave the
        // thumbnail area until only the scroll extent remains inside.
        if (xDiff > 0) {
            xDiff = Math.min(xDiff, getThumbWidth() + getInset() - horzScrollExtent() - viewRect.x);
        } else if (xDiff < 0) {
            xDiff = Math.max(xDiff, horzScrollExtent() + getInset() - viewRect.width - viewRect.x - 1);
        }

        if (yDiff > 0) {
            yDiff = Math.min(yDiff, getThumbHeight() + getInset() - vertScrollExtent() - viewRect.y);
        } else if (yDiff < 0) {
            yDiff = Math.max(yDiff, vertScrollExtent() + getInset() - viewRect.height - viewRect.y - 1);
        }

        viewRect.translate((int) xDiff, (int) yDiff);
        //Adjust the scrollbars to the altered viewRectangle
        updateScrollBars(viewRect);
        repaint();


        PBounds union = canvas.getCamera().getUnionOfLayerFullBounds();
        // The union size equals the shifted size used in updateViewRect, so this inverts that
        // mapping. Example: maxDim 400 and xDiff 11 pan 11 * 400 / 110 = 40 units.
        double maxDim = Math.max(union.getWidth(), union.getHeight());
        double viewDiffXNorm = (xDiff * maxDim / getThumbWidth());
        double viewDiffYNorm = (yDiff * maxDim / getThumbHeight());

        PAffineTransform viewTransform = canvas.getCamera().getViewTransform();
        // Negative because moving the rectangle right must shift the content left within the view.
        viewTransform.translate(-viewDiffXNorm, -viewDiffYNorm);

        // The canvas stays interacting afterwards; callers switch it off when their gesture ends.
        if (!canvas.getInteracting()) {
            canvas.setInteracting(true);
        }
        // Duration 0 applies the transform at once.
        canvas.getCamera().animateViewToTransform(viewTransform, 0);
    }

    public void mouseReleased(final MouseEvent e) {
        if (dragStart != null) {
            // Clearing dragStart lets camera updates reach propertyChange again.
            dragStart = null;
            /*
            The drag is over, so the main canvas stops interacting.
             */
            canvas.setInteracting(false);
        }
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    /**
     * @return the WIDTH of the bitmap thumbnail to draw.
     */
    private int getThumbWidth() {
        //1:1
        return 110;
    }

    /**
     * @return the HEIGHT of the bitmap thumbnail to draw.
     */
    private int getThumbHeight() {
        //1:1
        return 110;
    }

    /**
     * @return the insets to use. The inset represents a border formed by the bounds of this panel and the visible bounds within
     * the panel.
     */
    private int getInset() {
        return 6;
    }

    /**
     * Apply the layout specified by these Scrollbars.
     *
     * @param scrollBars the group of scrollbars to use for writing and listening.
     */
    public void applyLayout(final ScrollBarPair scrollBars) {
        // Until this is set, updateScrollBars and updateVisibility skip the bars.
        this.scrollBars = scrollBars;
        this.scrollBars.getHorizontalBar().getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                /*
                Do calculate the difference in the viewRectangle, which is required as step rate for panning around
                 */
                int hVal = OverviewPanel.this.scrollBars.getHorizontalBar().getModel().getValue() - viewRect.x;
                if (0 != hVal) {
                    panViewBy(hVal, 0d);
                    // Each scroll step is a complete gesture, so interacting is switched off right
                    // after.
                    canvas.setInteracting(false);
                }
            }
        });
        this.scrollBars.getVerticalBar().getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                int vVal = OverviewPanel.this.scrollBars.getVerticalBar().getModel().getValue() - viewRect.y;
                if (0 != vVal) {
                    panViewBy(0d, vVal);
                    canvas.setInteracting(false);
                }
            }
        });
    }
}
