package com.miretra.widgets.layout;

import com.miretra.widgets.graph.OverviewProvider;
import com.miretra.widgets.SwingUtil;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PDimension;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A canvas that provides an 'overview' or 'zoomed out' of a wider canvas,
 * together with an indication of the 'visible' area, which can also be
 * dragged and manipulated by the user.
 */

public class OverviewCanvas extends PCanvas implements
        PropertyChangeListener, OverviewProvider, GraphCanvasView {

    /**
     * This handler allows the dragging of the viewport and updates the main
     * canvas as needed.
     */

    private class ViewportDragHandler extends PDragSequenceEventHandler {

        @Override
        protected void startDrag(PInputEvent e) {
            // Drags start only on the visible viewport rectangle. Other presses do not pan the
            // main canvas.
            if (e.getPickedNode() == viewportRect) {
                if (viewportRect.getVisible()) {
                    super.startDrag(e);
                    // A step rate of 1 makes the drag activity step as often as possible while
                    // dragging.
                    getDragActivity().setStepRate(1L);
                }
            }
        }

        @Override
        protected void drag(PInputEvent e) {
            super.drag(e);

            PDimension dragDelta = e.getDelta();
            OverviewCanvas.this.getCamera().localToView(dragDelta);

            PAffineTransform matrix = mainCanvas.getCamera()
                    .getViewTransform();
            // The delta is subtracted so the main view moves the same way as the dragged
            // rectangle.
            matrix.translate(0 - dragDelta.getWidth(), 0 - dragDelta.getHeight());

            // A zero duration applies the transform immediately.
            mainCanvas.getCamera().animateViewToTransform(matrix, 0L);
        }

        @Override
        protected void endDrag(PInputEvent e) {
            super.endDrag(e);

        }

        public void mouseMoved(PInputEvent e) {

            if (viewportRect.getVisible()
                    && viewportRect.getBounds().contains(e.getCanvasPosition()))
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            else
                setCursor(Cursor.getDefaultCursor());
        }

    }

    // ...........................................................................................

    private final PNode viewportRect; // The little square we draw on the overview

    private PCanvas mainCanvas; // The main canvas we watch and handle

    private ViewportDragHandler dragHandler = new ViewportDragHandler();

    private boolean hidden = false;

    // The global rendering area, we recompute it only when the viewport
    // changes its visible area. In addition, we detect changes in the union
    // of global layer bounds in the main canvas to update the rendering
    // area appropriately.

    private PBounds viewBounds = null;

    private PBounds contentBounds = null;

    // ...........................................................................................

    public OverviewCanvas() {

        setPreferredSize(new Dimension(150, 150));
        setBorder(SwingUtil.createBorder());

        // Non-interactive modes:

        setDefaultRenderQuality(PPaintContext.LOW_QUALITY_RENDERING);

        // The viewport representation:

        PPath viewportRect = PPath.createRectangle(0, 0, 100, 100);
        viewportRect.setStrokePaint(Color.BLACK);
        viewportRect.setStroke(new BasicStroke(4.0f));

        this.viewportRect = viewportRect;
        // Placeholder bounds; updateBox sets the real ones.
        this.viewportRect.setBounds(0, 0, 100, 100);

        // The default pan and zoom handlers are removed so the overview camera only moves through
        // updateViewport. The user can only drag the viewport rectangle.
        removeInputEventListener(getPanEventHandler());
        removeInputEventListener(getZoomEventHandler());

        getCamera().addInputEventListener(dragHandler);

        // default to hidden

        super.setVisible(false);
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
    }

    /**
     * Sets this component's appearance policy to 'hidden' or 'not hidden'.
     * When not hidden, the component is visible only while the view of the
     * main canvas does not contain all of its content.
     * 
     * @param hidden1
     *            indicates whether the component should be unconditionally
     *            hidden.
     */

    public void setHidden(boolean hidden1) {
        hidden = hidden1;
        updateViewport();
    }

    /**
     * From GraphCanvasView, we just return ourselves.
     */

    public JComponent getComponent() {
        return this;
    }

    /**
     * From GraphCanvasView.
     */

    public void setCanvas(PCanvas aMainCanvas) {
        attachLayers(aMainCanvas, new PLayer[] { aMainCanvas.getLayer() });
    }

    /**
     * Sets the canvas that we represent and the actual layers within it we need
     * to pull from the main canvas.
     * 
     * @param aMainCanvas
     *            the main canvas to represent.
     * @param layers
     *            an array containing the layers we will use from the main
     *            canvas.
     */

    public void attachLayers(PCanvas aMainCanvas, PLayer[] layers) {
        // Detaches any previous main canvas first, so listeners and layers are never registered
        // twice.
        detach();

        mainCanvas = aMainCanvas;

        mainCanvas.getCamera().addPropertyChangeListener(this);

        // Attach the layers to ourselves:

        for (int i = 0; i < layers.length; i++) {
            // Layers are inserted in array order at the front of the camera's layer list.
            getCamera().addLayer(i, layers[i]);
        }

        // The viewport rectangle also:

        getCamera().addChild(viewportRect);

        // Set the main canvas as the component of our camera:

        getCamera().setComponent(mainCanvas);

        // and get ready for repaint:

        getCamera().invalidateFullBounds();
        getCamera().invalidateLayout();
        getCamera().invalidatePaint();
    }

    /**
     * Detaches the layers from this canvas.
     */

    public void detach() {
        // On the first attach, the rectangle is not a child and mainCanvas is null. Those
        // exceptions are swallowed on purpose so detach also works before any attach.
        try {
            getCamera().removeChild(viewportRect);
        } catch (Exception ex) {
        }

        try {
            mainCanvas.getCamera().removePropertyChangeListener(this);
        } catch (Exception ex) {
        }

        getCamera().getLayersReference().clear();
        getCamera().invalidatePaint();
        setVisible(false);
    }

    /**
     * Captures those change events on the main canvas that indicate changes in
     * the view transform. This function basically updated the viewport
     * rectangle in our canvas.
     */

    public void propertyChange(PropertyChangeEvent evt) {
        // During a drag only the box is recomputed. The overview camera is not re-centered, so the
        // content does not move under the mouse.
        if (dragHandler.isDragging()) {
            viewBounds = mainCanvas.getCamera().getViewBounds();
            contentBounds = mainCanvas.getCamera()
                    .getUnionOfLayerFullBounds();
            updateBox();
        } else {
            updateViewport();
        }
    }

    /**
     * When a zooming operation or a pan action is done on the main canvas
     * (which resolves to some canvas zoom transformation of sort or other) we
     * need to compute the visual bounds in the canvas and update the viewport
     * rectangle dimensions and location. When the rectangle is visible, the
     * overview camera is centered on the content bounds of the main canvas.
     */

    public void updateViewport() {
        // Get the visual bounds (view transform versus local bounds) of the
        // main canvas:

        viewBounds = mainCanvas.getCamera().getViewBounds();
        contentBounds = mainCanvas.getCamera()
                .getUnionOfLayerFullBounds();

        // If all aspects are contained within the main camera view, simply hide
        // ourselves and get off (basically this represents a normal situation:
        // we don't show ourselves unless we are needed. Otherwise, we are not
        // hidden, and we have to make sure we get visible.

        if (viewBounds.contains(contentBounds)) {
            super.setVisible(false);
        } else {
            if (hidden) {
                super.setVisible(false);
            } else {
                super.setVisible(true);
            }

            // The camera is re-centered on the content only when the viewport box overlaps the
            // content.
            if (updateBox()) {
                getCamera().animateViewToCenterBounds(contentBounds, true, 0);
                getCamera().repaint();
            }

        }

    }

    private boolean updateBox() {
        double v_x_of = this.viewBounds.getX();
        double v_y_of = this.viewBounds.getY();
        double v_w = v_x_of + this.viewBounds.getWidth();
        double v_h = v_y_of + this.viewBounds.getHeight();

        double c_x_of = this.contentBounds.getX();
        double c_y_of = this.contentBounds.getY();
        double c_w = this.contentBounds.getX() + this.contentBounds.getWidth();
        double c_h = this.contentBounds.getY() + this.contentBounds.getHeight();

        // Clips the view bounds to the content bounds. For example, a view of (0, 0, 500, 500) and
        // content of (200, 100, 1000, 1000) give (200, 100, 300, 400).
        double x = (v_x_of < c_x_of) ? c_x_of : v_x_of;
        double y = (v_y_of < c_y_of) ? c_y_of : v_y_of;

        double width = (v_w < c_w) ? v_w - x : c_w - x;
        double height = (v_h < c_h) ? v_h - y : c_h - y;

        Rectangle2D inter = new Rectangle2D.Double(x, y, width, height);

        // A box that does not overlap the content is hidden, and false tells the caller not to
        // re-center.
        if (inter.intersects(this.contentBounds)) {
            Rectangle2D meTheBox = getCamera().viewToLocal(inter);

            double mx = meTheBox.getX();
            double ww = meTheBox.getWidth();

            // Boxes narrower or shorter than 17 pixels are enlarged to 17 and moved back by 5, so
            // very zoomed-in views stay visible and draggable.
            if (ww < 17) {
                ww = 17;
                mx -= 5;
            }

            double my = meTheBox.getY();
            double hh = meTheBox.getHeight();

            if (hh < 17) {
                hh = 17;
                my -= 5;
            }

            inter = new Rectangle2D.Double(mx, my, ww, hh);

            this.viewportRect.setBounds(inter);

            this.viewportRect.setVisible(true);

            return true;
        } else this.viewportRect.setVisible(false);

        return false;
    }

    public void setController(ScrollBarController controller) {
        throw new RuntimeException("Unimplemented method");

    }

}
