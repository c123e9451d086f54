/*
 * Keeps a Piccolo canvas view aligned with its content after resizes. Resize events go to a
 * dispatcher shared by every handler, and this handler is passed along as the ResizeListener whose
 * fitView does the work. fitView compares the union of all layer bounds with the camera's view
 * bounds, pans or centers the view, then repaints and notifies the optional ViewListener. enable
 * and disable switch fitView on and off without detaching the handler.
 */
package com.miretra.widgets.birdseye;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.ResizeDispatcher;
import com.miretra.widgets.ResizeListener;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class CanvasResizeHandler extends ComponentAdapter implements ResizeListener {

    private boolean enabled;
    private final PCanvas canvas;
    private final ViewListener listener;
    private final boolean animate;

    /**
     * Static, so every handler instance hands its events to the same dispatcher.
     */
    private static final ResizeDispatcher resizer = new ResizeDispatcher();

    public CanvasResizeHandler(PCanvas canvas, ViewListener listener, boolean animate) {
        this.enabled = true;
        this.canvas = canvas;
        this.listener = listener;
        this.animate = animate;
    }

    @Override
    public synchronized void componentResized(ComponentEvent e) {
        resizer.dispatch(e, this, true);
    }

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    @Override
    public final void fitView(Object source) {
        // When disabled nothing happens at all, not even the listener callback.
        if (enabled) {
            canvas.getCamera().invalidateFullBounds();
            canvas.getCamera().invalidateLayout();
            canvas.getCamera().invalidatePaint();

            PBounds allBounds = canvas.getCamera().getUnionOfLayerFullBounds();
            PBounds viewBounds = canvas.getCamera().getViewBounds();

            // Content entirely outside the view is centered if the view contains it (only when
            // animate is set) or panned to otherwise, and in both cases the zoom is reset to 1.
            if (!viewBounds.intersects(allBounds)) {
                if (viewBounds.contains(allBounds)) {
                    if (animate) {
                        HeadwayLogger.debug("PGResizeHandler1:canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds");
                        canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), false, 0L);
                    }
                } else {
                    HeadwayLogger.debug("PGResizeHandler2:canvas.getCamera().animateViewToPanToBounds(canvas.getLayer().getGlobalFullBoun");
                    canvas.getCamera().animateViewToPanToBounds(canvas.getLayer().getGlobalFullBounds(), 0L);
                }

                canvas.getCamera().setViewScale(1.0D);

            } else if ((viewBounds.getWidth() >= allBounds.getWidth()) && (viewBounds.getHeight() >= allBounds.getHeight())) {
                if (animate) {
                    HeadwayLogger.debug("PGResizeHandler3:canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), ");
                    canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), false, 0L);
                }
            }

            // These run on every enabled call, even when no pan or centering happened.
            canvas.getCamera().signalBoundsChanged();
            canvas.getCamera().validateFullPaint();

            if (listener != null)
                listener.onViewChanged();
        }
    }
}
