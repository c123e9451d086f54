/*
 * Piccolo input handler that turns mouse input on the graph canvas into selection-model calls and
 * camera moves. A plain single left click replaces the selection with the clicked model, or
 * empties it, while ctrl or shift clicks add or remove one node. Mouse moves update the cursor at
 * once and are posted to a shared throttle, whose eventBounced callback reports hover changes. The
 * wheel scrolls vertically only when the graph does not fit the view, and drag interaction never
 * starts. getModelOf climbs from a picked Piccolo node to the nearest ModelNode ancestor.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.PartitionSelection;
import com.miretra.widgets.EventThrottle;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

/**
 * Handles clicks, hovering and wheel scrolling on the graph canvas.
 */
public class SelectionHandler extends PDragSequenceEventHandler implements EventThrottle.Listener {

    protected final GraphView view;

    /**
     * Static, so all handler instances share one throttle.
     */
    private static final EventThrottle throttle = new EventThrottle(200);

    /**
     * The node last reported as hovered. It is compared by identity, so hover is sent only when
     * the picked node changes.
     */
    private PNode lastPickedNode;

    private Cursor hoverCursor;

    private AttributeHolder hoveredModel;

    public SelectionHandler(GraphView aView) {
        view = aView;
    }

    @Override
    public void mousePressed(PInputEvent aEvent) {
        super.mousePressed(aEvent);
        // getClickCount() == 1 ignores the later presses of a double click.
        if (aEvent.isLeftMouseButton() && aEvent.getClickCount() == 1) {
            AttributeHolder node = getModelOf(aEvent.getPickedNode());

            boolean ctrlDown = (aEvent.getModifiers() & KeyEvent.CTRL_MASK) != 0;
            boolean shiftDown = (aEvent.getModifiers() & KeyEvent.SHIFT_MASK) != 0;

            if (!ctrlDown && !shiftDown) {
                if (view.getSelectionModel() != null) {
                    PartitionSelection grabSelection = new PartitionSelection();

                    if (node != null) {
                        grabSelection.add(node);
                    }

                    // A click on empty space passes an empty selection, which clears it.
                    view.getSelectionModel().select(view, grabSelection);
                }

            } else {

                if (node != null) {
                    // Shift on a group does nothing. Ctrl without shift on a group adds that
                    // group, and any other modifier click removes the clicked node from the
                    // selection.
                    boolean isGroupNode = node.getFlags().getFirst() == 1;

                    if (!shiftDown || !isGroupNode) {

                        if (view.getSelectionModel() != null) {

                            // The set returned by getSelection is changed and then passed back to
                            // select.
                            PartitionSelection currentSelection = view.getSelectionModel().getSelection();
                            PartitionSelection clickSelection = new PartitionSelection();

                            clickSelection.add(node);

                            if (ctrlDown && isGroupNode) {
                                currentSelection.addAll(clickSelection);
                            } else {
                                currentSelection.removeAll(clickSelection);
                            }

                            view.getSelectionModel().select(view, currentSelection);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void startDrag(PInputEvent aEvent) {
        super.startDrag(aEvent);
    }

    /**
     * Always false, so presses never become drags.
     */
    protected boolean shouldStartDragInteraction(PInputEvent aEvent) {
        return false;
    }

    public void mouseMoved(PInputEvent e) {
        // The cursor changes immediately; only the hover report goes through the throttle.
        if (e.getPickedNode() instanceof CrosshairNode) {
            view.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            view.getCanvas().setCursor(Cursor.getDefaultCursor());
        }

        throttle.post(e, this, true);
    }

    /**
     * Receives the event posted in mouseMoved. Hover gets null when no ancestor of the picked node
     * is a ModelNode.
     */
    public void eventBounced(Object value) {
        PInputEvent e = (PInputEvent) value;

        if (e.getPickedNode() != lastPickedNode) {
            lastPickedNode = e.getPickedNode();

            if (view.getSelectionModel() != null) {
                view.getSelectionModel().hover(view, getModelOf(lastPickedNode));
            }
        }
    }

    public void mouseWheelRotated(PInputEvent aEvent) {
        if (!fitsInView()) {
            // Tries 15 units per wheel notch first and then a single unit per notch, so a rotation
            // of 2 tries 30 and then 2.
            int increment = 15 * aEvent.getWheelRotation();
            boolean canScroll = canScrollBy(increment);

            // Fall back to a single step near the edge of the graph
            if (!canScroll) {
                increment = aEvent.getWheelRotation();
                canScroll = canScrollBy(increment);
            }

            if (canScroll) {
                PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
                // A positive rotation moves the view down the graph. x and the view size stay the
                // same, so this is a pure pan.
                viewBounds.y += increment;
                view.getCanvas().getCamera().animateViewToPanToBounds(viewBounds, 0);
            }
        }
    }

    /**
     * True when the graph's width and height each fit within the view; equal sizes count as
     * fitting.
     */
    public boolean fitsInView() {
        PBounds worldBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
        PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
        return worldBounds.getHeight() <= viewBounds.getHeight() && worldBounds.getWidth() <= viewBounds.getWidth();
    }

    public boolean canScrollBy(int increment) {

        PBounds worldBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
        PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();

        // Moving up is allowed while the view's top stays at or below the graph's top, and moving
        // down while the view's bottom stays within the graph. For example, view y=10 and world
        // y=0 allow -10 but not -15. An increment of 0 returns false.
        if (increment < 0 && (viewBounds.y + increment >= worldBounds.y)) {
            return true;

        } else if (increment > 0 && ((viewBounds.y + viewBounds.height + increment) <= (worldBounds.y + worldBounds.height))) {
            return true;
        }

        return false;
    }

    /**
     * Recurses up the parent chain and returns the first ModelNode's model, or null once it passes
     * the root.
     */
    public static AttributeHolder getModelOf(PNode aNode) {
        if (aNode != null && aNode instanceof ModelNode) {
            return ((ModelNode) aNode).getModelNode();
        }

        if (aNode == null) return null;

        return getModelOf(aNode.getParent());
    }
}
