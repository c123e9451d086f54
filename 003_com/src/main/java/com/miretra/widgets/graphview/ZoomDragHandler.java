/*
 * Zoom handler driven by horizontal drag distance. The first step records the press position. Each
 * later step scales the camera about that point, or about the graph's centre if the point lies
 * outside the graph. Before scaling, it clamps to the base handler's limits and skips steps that
 * would leave the graph or pass its own zoom bounds.
 */
package com.miretra.widgets.graphview;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PZoomEventHandler;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.Point2D;

public class ZoomDragHandler extends PZoomEventHandler {
    private Point2D anchorPoint;

    protected void dragActivityFirstStep(PInputEvent aEvent) {
        anchorPoint = aEvent.getPosition();
    }

    protected void dragActivityStep(PInputEvent aEvent) {
        PCamera camera = aEvent.getCamera();

        // Each pixel right of the press point adds 0.1%: dragging 200 px right gives a factor of
        // 1.2, and 200 px left gives 0.8.
        double scale = 1 + 0.001 * (aEvent.getCanvasPosition().getX() - getMousePressedCanvasPoint().getX());

        double currentScale = camera.getViewScale();
        // Clamps so the resulting scale stays within the limits; a maximum of 0 or less means
        // there is no upper bound.
        if (currentScale * scale < getMinScale()) {
            scale = getMinScale() / currentScale;
        }
        if (getMaxScale() > 0 && (currentScale * scale > getMaxScale())) {
            scale = getMaxScale() / currentScale;
        }

        PBounds viewBounds = aEvent.getCamera().getViewBounds();
        PBounds worldBounds = aEvent.getCamera().getUnionOfLayerFullBounds();
        boolean contains = viewBounds.contains(worldBounds);
        // Zooming out stops once the whole graph is visible at a scale of 1 or below.
        if (scale < 1 && contains && (currentScale <= 1))
            return;
        if (!viewBounds.intersects(worldBounds))
            return;
        // Zooming in stops at a view scale of 3 and zooming out at 0.15, and a factor of exactly 1
        // is skipped.
        if (scale > 1 && currentScale >= 3)
            return;
        if (!contains &&
                (scale < 1) &&
                (viewBounds.getWidth() >= worldBounds.getWidth()) &&
                (viewBounds.getHeight() >= worldBounds.getHeight()) &&
                (currentScale <= 1))
            return;

        if ((scale < 1) && (currentScale <= 0.15))
            return;

        if (scale == 1)
            return;

        if (worldBounds.contains(anchorPoint)) {
            camera.scaleViewAboutPoint(scale, anchorPoint.getX(), anchorPoint.getY());
        } else {
            Point2D center = worldBounds.getCenter2D();
            camera.scaleViewAboutPoint(scale, center.getX(), center.getY());
        }
    }

    protected void dragActivityFinalStep(PInputEvent aEvent) {
        super.dragActivityFinalStep(aEvent);
    }
}
