/*
 * Lets a left-button drag that starts on empty canvas draw a dashed rectangle, and on release
 * replaces the view's selection with the model items whose nodes meet the rectangle. startDrag
 * adds the rectangle to the canvas layer. drag resizes it and stores its bounds. endDrag removes
 * it and walks the layer tree to build a new change set. dragActivityStep animates the dashes
 * while the drag lasts.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PropertyHolder;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public class MarqueeSelectTool extends ViewDragHandler {

    static final int DASH_PERIOD = 5;

    /**
     * Dash and gap are each DASH_PERIOD long, so phases 0 to 9 cover one full cycle of the
     * pattern.
     */
    static final int DASH_STEP_COUNT = DASH_PERIOD * 2;

    private final Stroke[] dashStrokes;

    private PPath selectionBox = null;

    private Point2D dragOrigin = null;

    private float dashPhase = 0;

    private PBounds selectionBounds;

    public MarqueeSelectTool(ViewContext owner) {
        super(owner);

        // one stroke per dash phase, for animating the marquee
        final float[] dashArray = new float[] { DASH_PERIOD, DASH_PERIOD };
        dashStrokes = new Stroke[DASH_STEP_COUNT];

        for (int i = 0; i < DASH_STEP_COUNT; i++) {
            // Stroke i is offset by i units along the pattern, so stepping through the array makes
            // the dashes appear to crawl.
            dashStrokes[i] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dashArray, i);
        }
        // The pointer must move at least 3 canvas units before a drag begins, so a plain click
        // does not start a marquee.
        setMinDragStartDistance(3);

    }

    @Override
    protected boolean shouldStartDragInteraction(PInputEvent event) {

        boolean result = false;

        if (event.isLeftMouseButton() && getMousePressedCanvasPoint().distance(event.getCanvasPosition()) >= getMinDragStartDistance()) {
            // only start when the drag begins on empty space
            final PNode picked = event.getPickedNode();
            // A null pick or the camera means the press hit no node. A press that lands on a node
            // starts no marquee.
            if (picked == null || picked instanceof PCamera) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void startDrag(PInputEvent event) {
        super.startDrag(event);
        dragOrigin = event.getPosition();
        selectionBox = PPath.createRectangle((float) dragOrigin.getX(), (float) dragOrigin.getY(), 0, 0);
        selectionBox.setPaint(null);
        selectionBox.setStrokePaint(Color.BLUE);
        selectionBox.setStroke(dashStrokes[0]);
        selectionBox.setTransparency(1f);
        viewContext.getCanvas().getLayer().addChild(selectionBox);
    }

    @Override
    protected void drag(PInputEvent event) {
        super.drag(event);
        if (selectionBox != null) {
            PBounds bounds = new PBounds();
            bounds.add(event.getPosition());
            selectionBox.globalToLocal(bounds);
            bounds.reset();
            // Adding both corners to the reset bounds normalizes the rectangle, so width and
            // height stay non-negative whichever way the pointer moves.
            bounds.add(dragOrigin);
            bounds.add(event.getPosition());

            selectionBox.setPathToRectangle((float) bounds.x, (float) bounds.y, (float) bounds.width, (float) bounds.height);
            selectionBounds = bounds;
        }
    }

    @Override
    protected void endDrag(PInputEvent event) {
        super.endDrag(event);
        // A press with no drag leaves selectionBounds null, so nothing is selected, but the box
        // is still removed.
        if (selectionBox != null) {
            selectionBox.removeFromParent();
            selectionBox = null;
            if (selectionBounds != null) {
                // A fresh change set is used, so the marquee replaces the previous selection
                // instead of adding to it.
                ChangeSet update = new ChangeSet();
                collectSelection(update, viewContext.getCanvas().getLayer());
                selectionBounds = null;
                viewContext.getSelectionModel().setSelection(viewContext, update);
            }
        }
    }

    private void collectSelection(ChangeSet update, PNode parent) {

        PropertyHolder pch = findModelItem(parent);
        if (pch != null) {
            PartitionGroup pg = null;
            if (pch instanceof InferredNode) {
                pg = ((InferredNode) pch).getGroup().asGroup();
            }

            // items belonging to a partition group are not selected
            if (pg == null) {
                // The bounds are copied for each node because globalToLocal changes its argument
                // in place.
                PBounds bounds = new PBounds(selectionBounds);
                parent.globalToLocal(bounds);
                if (parent.intersects(bounds)) {
                    update.add(pch);
                }
            }
        }

        // Children are searched even when their parent was skipped, so items nested under a group
        // node can still be selected.
        for (int i = 0, length = parent.getChildrenCount(); i < length; i++) {
            PNode child = parent.getChild(i);
            collectSelection(update, child);
        }
    }

    protected void dragActivityStep(PInputEvent aEvent) {
        if (selectionBox != null) {
            float lastPeriod = dashPhase;
            // Adds half a step per activity tick and wraps at 10, so the stroke changes every
            // second tick. For example, 0.5 keeps stroke 0, 1.0 switches to stroke 1, and 9.5
            // wraps to 0. startDrag does not reset the phase, so a new drag continues from the
            // last one.
            dashPhase = (dashPhase + 0.5f) % DASH_STEP_COUNT;
            if ((int) dashPhase != (int) lastPeriod) {
                selectionBox.setStroke(dashStrokes[(int) dashPhase]);
            }
        }
    }

}
