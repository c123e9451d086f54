package com.miretra.widgets.graphview;

import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.controller.ViewPart;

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
 * Shows the target canvas's layers through its own camera and draws overviewRect over them to mark
 * the target's visible area; it starts invisible.
 */
public class NavigatorCanvas extends PCanvas implements PropertyChangeListener, ViewPart, CanvasView {

    /**
     * Child of this navigator's camera, so its bounds are in camera coordinates rather than the
     * target's world coordinates.
     */
    private final PNode overviewRect;
    private PCanvas targetCanvas;
    private DragHandler dragHandler = new DragHandler();
    private boolean hidden = false;

    private PBounds viewBounds = null;
    private PBounds unionBounds = null;

    /**
     * Create a new Navigator
     */
    public NavigatorCanvas() {
        super();

        this.setPreferredSize(new Dimension(150, 150));

        this.setBorder(WidgetSetup.createDefaultBorder());

        this.setDefaultRenderQuality(PPaintContext.LOW_QUALITY_RENDERING);

        PPath pPath = PPath.createRectangle(0, 0, 100, 100);
        pPath.setStrokePaint(Color.BLACK);
        pPath.setStroke(new BasicStroke(4));
        this.overviewRect = pPath;
        overviewRect.setBounds(0, 0, 100, 100);

        // Remove the default input event handlers so they don't interfere.
        this.removeInputEventListener(this.getPanEventHandler());
        this.removeInputEventListener(this.getZoomEventHandler());

        // Handle interaction with the pager thumbnail
        this.getCamera().addInputEventListener(this.dragHandler);

        //invisible by default
        super.setVisible(false);
    }

    /**
     * Do not call this method explicitly! Use <code>updateOverview()</code> to adjust the visibility of the Navigator.
     *
     * @param vis
     */
    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        updateOverview();
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Attach this Navigator to a targeted canvas. Will display the default layer of this canvas.
     */
    public void attachCanvas(PCanvas targetCanvas) {
        this.attachToCanvas(targetCanvas, new PLayer[]{targetCanvas.getLayer()});
    }

    /**
     * Attach this pager to a targeted canvas. Will display only the indicated layers.
     * <p/>
     * Use this method, if you want to restrict the contents, that are displayed on the Navigator.
     *
     * @param targetCanvas
     * @param layers
     */
    public void attachToCanvas(PCanvas targetCanvas, PLayer[] layers) {
        // Detaching first drops the previous target's listener, layers and rectangle, so
        // reattaching does not register twice.
        this.detachFromCanvas();
        this.targetCanvas = targetCanvas;

        this.targetCanvas.getCamera().addPropertyChangeListener(this);

        // Layers are inserted at indices 0 onwards in the given order.
        for (int i = 0; i < layers.length; i++) {
            this.getCamera().addLayer(i, layers[i]);
        }

        this.getCamera().addChild(overviewRect);
        this.getCamera().setComponent(targetCanvas);
        this.getCamera().invalidateFullBounds();
        this.getCamera().invalidateLayout();
        this.getCamera().invalidatePaint();
    }

    /**
     * May run before any attach; the swallowed exceptions cover a missing rectangle or target.
     */
    public void detachFromCanvas() {
        try {
            this.getCamera().removeChild(overviewRect);
        } catch (Exception ex) {
            //the rectangle may not be attached
        }

        try {
            this.targetCanvas.getCamera().removePropertyChangeListener(this);
        } catch (Exception ex) {
            //there may be no target canvas yet
        }

        // Only this camera's layer list is emptied; the layers stay with the target canvas.
        this.getCamera().getLayersReference().clear();

        this.getCamera().invalidatePaint();
        this.setVisible(false);
    }

    /**
     * Recalculate the position of the overview-Rect within this Navigator
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // During a drag only overviewRect is moved; refitting the navigator camera would shift the
        // view under the pointer.
        if (dragHandler.isDragging()) {
            this.viewBounds = this.targetCanvas.getCamera().getViewBounds();
            this.unionBounds = this.targetCanvas.getCamera().getUnionOfLayerFullBounds();
            updateOverviewBounds();
        } else {
            updateOverview();
        }
    }

    public void updateOverview() {

        // Requires an attached target; targetCanvas is null before attachToCanvas.
        this.viewBounds = targetCanvas.getCamera().getViewBounds();
        this.unionBounds = targetCanvas.getCamera().getUnionOfLayerFullBounds();


        /*
        If the full range of the ZUI is covered, the navigator is hidden.
         */
        if (viewBounds.contains(unionBounds)) {
            super.setVisible(false);
        } else {

            /*
            Reveal the overview only if we're not hidden.
             */
            if (hidden) {
                super.setVisible(false);
            } else {
                super.setVisible(true);
            }

            //if the overview rect is shown, center the view on all the bounds
            if (updateOverviewBounds()) {
                // The navigator camera is refit to the whole content whenever the rectangle is
                // visible, so content growth is followed.
                this.getCamera().animateViewToCenterBounds(unionBounds, true, 0);
                this.getCamera().repaint();
            }
        }
    }

    /**
     * Update the bounding box  of the overview
     */
    private boolean updateOverviewBounds() {

        // The ...Width and ...Height locals below hold right and bottom edges, not sizes.
        double viewBoundsX = this.viewBounds.getX();
        double viewBoundsY = this.viewBounds.getY();
        double viewBoundsWidth = viewBoundsX + this.viewBounds.getWidth();
        double viewBoundsHeight = viewBoundsY + this.viewBounds.getHeight();
        double unionBoundsX = this.unionBounds.getX();
        double unionBoundsY = this.unionBounds.getY();
        double unionBoundsWidth = this.unionBounds.getX() + this.unionBounds.getWidth();
        double unionBoundsHeight = this.unionBounds.getY() + this.unionBounds.getHeight();

        // Clips the view to the union. Example: view x from 50 to 150 over union x from 0 to 100
        // gives x 50 and width 100 - 50 = 50.
        double xOfOverview = (viewBoundsX < unionBoundsX) ? unionBoundsX : viewBoundsX;
        double yOfOverview = (viewBoundsY < unionBoundsY) ? unionBoundsY : viewBoundsY;
        double widthOfOverview = (viewBoundsWidth < unionBoundsWidth) ? viewBoundsWidth - xOfOverview : unionBoundsWidth - xOfOverview;
        double heightOfOverview = (viewBoundsHeight < unionBoundsHeight) ? viewBoundsHeight - yOfOverview : unionBoundsHeight - yOfOverview;

        Rectangle2D.Double overView = new Rectangle2D.Double(xOfOverview, yOfOverview, widthOfOverview, heightOfOverview);

        // A view wholly outside the content gives no intersection and hides the rectangle.
        if (overView.intersects(unionBounds)) {
            Rectangle2D local = getCamera().viewToLocal(overView);
            double x = local.getX();
            double width = local.getWidth();
            // Below 17 pixels the rectangle is widened to 17 and moved 5 back, keeping a tiny view
            // visible and pickable for dragging.
            if (width < 17) {
                width = 17;
                x = x - 5;
            }
            double y = local.getY();
            double height = local.getHeight();
            if (height < 17) {
                height = 17;
                y = y - 5;
            }
            local = new Rectangle2D.Double(x, y, width, height);

            this.overviewRect.setBounds(local);
            this.overviewRect.setVisible(true);
            // true tells updateOverview to refit the navigator camera.
            return true;
        } else {
            this.overviewRect.setVisible(false);
            return false;
        }
    }

    public void applyLayout(ScrollBarPair sbp) {
        throw new RuntimeException("Unimplemented method");
    }

    /**
     * Input event handler class, this is called by piccolo to handle input events
     * such as mouse (dragging) events.
     */
    private class DragHandler extends PDragSequenceEventHandler {

        /**
         * Called to start a drag sequence, if the visible overview rect was picked.
         */
        protected void startDrag(final PInputEvent e) {
            // Drags start only on the visible rectangle; presses elsewhere are ignored.
            if (e.getPickedNode() == overviewRect) {
                if (overviewRect.getVisible()) {
                    super.startDrag(e);

                    getDragActivity().setStepRate(1);
                }
            }
        }

        /**
         * Called to handle a drag. Basically pans the view transform by delta
         */
        protected void drag(final PInputEvent e) {

            super.drag(e);

            PDimension aDelta = e.getDelta();
            NavigatorCanvas.this.getCamera().localToView(aDelta);

            PAffineTransform aViewTransform = targetCanvas.getCamera().getViewTransform();

            // The negated delta moves the target's view along with the rectangle in the drag
            // direction.
            aViewTransform.translate(0 - aDelta.getWidth(), 0 - aDelta.getHeight());

            // Duration 0 applies the transform at once.
            targetCanvas.getCamera().animateViewToTransform(aViewTransform, 0);
        }

        /**
         * Called to end a drag.
         */
        protected void endDrag(final PInputEvent e) {
            super.endDrag(e);
        }

        /**
         * Handle mouse moves so we can change the cursor to a meaningful shape.
         */
        public void mouseMoved(final PInputEvent e) {
            if (overviewRect.getVisible() && overviewRect.getBounds().contains(e.getCanvasPosition())) {

                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
