package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.foundation.partition.PartitionNode;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * The drag selector creates a rectangle that the user can use to cover multiple nodes in the canvas view. When
 * the drag interaction ceases, the rectangle is removed and any intersecting nodes are added to the selection.
 */
public class DragSelector extends SelectionHandler {

  /**
   * The length of each dash and each gap of the selection rectangle.
   */
  static final int MIN_DASH_PHASE = 5;

  /**
   * The number of patterns used to draw dash stroke.
   */
  static final int DASH_PHASE_COUNT = MIN_DASH_PHASE * 2;

  /**
   * An array of dash patterns for the rectangle selection.
   */
  private final Stroke[] dashStrokes;

  /**
   * The rectangle used for the drag selection.
   */
  private PPath dragRect = null;

  /**
   * The point in the canvas layer where the mouse down event occurred that initiated the drag sequence.
   */
  private Point2D dragOrigin = null;

  /**
   * The dash phase.
   */
  private float dashPhase = 0;

  /**
   * The bounds of the drag rect.
   */
  private PBounds dragBounds;

  /**
   * A constructor that ties rectangle selection to the graph view.
   */
  public DragSelector(GraphView view) {
    super(view);

    // minimum distance required before the drag interaction starts
    setMinDragStartDistance(3);

    // create the dash stroke array
    float[] pattern = { MIN_DASH_PHASE, MIN_DASH_PHASE };
    // One stroke for each whole phase from 0 to 9. The pattern repeats every 10 units (a dash of 5
    // and a gap of 5), so phase 10 would look the same as phase 0.
    dashStrokes = new Stroke[DASH_PHASE_COUNT];
    for (int i = 0; i < DASH_PHASE_COUNT; i++) {
      dashStrokes[i] = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
        1f, pattern, i);
    }
  }

  /*
   * (non-Javadoc)
   * @see edu.umd.cs.piccolo.event.PDragSequenceEventHandler#shouldStartDragInteraction(edu.umd.cs.piccolo.event.PInputEvent)
   */
  @Override
  protected boolean shouldStartDragInteraction(PInputEvent event) {
    boolean dragStarted = false;

    // only start drag sequence for left mouse button
    if (event.isLeftMouseButton()) {
      // only start drag interaction when minimum distance has been reached
      if (getMousePressedCanvasPoint().distance(event.getCanvasPosition()) >= getMinDragStartDistance()) {
        // only start a drag interaction using the background canvas
        PNode node = event.getPickedNode();
        // The drag starts only over empty canvas or the camera, so a press on a node is left to
        // other handlers.
        if (node == null || node instanceof PCamera) {
          dragStarted = true;
        }
      }
    }

    return dragStarted;
  }

  /**
   * Start a drag operation.
   * 
   * @param drag
   *          The input event.
   */
  @Override
  protected void startDrag(PInputEvent drag) {
    super.startDrag(drag);

    // current mouse position in the canvas view
    dragOrigin = drag.getPosition();

    // create an empty rectangle at the drag origin
    dragRect =
      PPath.createRectangle((float) dragOrigin.getX(), (float) dragOrigin.getY(), 0, 0);

    // set styles for the selection rectangle
    dragRect.setPaint(null);
    dragRect.setStrokePaint(Color.BLUE);
    dragRect.setStroke(dashStrokes[0]);
    // The rectangle starts with zero size and no fill, and it grows from drag().
    dragRect.setTransparency(1f);

    // add new rectangle to the canvas layer
    view.getCanvas().getLayer().addChild(dragRect);
  }

  /**
   * Performs a drag operation.
   * 
   * @param drag
   *          The input event.
   */
  @Override
  protected void drag(PInputEvent drag) {
    super.drag(drag);

    // update rectangle position and size
    if (dragRect != null) {
      PBounds rectBounds = new PBounds();
      rectBounds.add(drag.getPosition());
      dragRect.globalToLocal(rectBounds);
      rectBounds.reset();
      // The bounds are rebuilt from the origin and the current position, so dragging up or left
      // still gives a positive size: origin (10,10) and position (4,20) give x 4, y 10, width 6,
      // height 10.
      rectBounds.add(dragOrigin);
      rectBounds.add(drag.getPosition());
      dragRect.setPathToRectangle(
        (float) rectBounds.x,
        (float) rectBounds.y,
        (float) rectBounds.width,
        (float) rectBounds.height);

      // Set only once the mouse has moved; endDrag makes no selection while this is still null.
      dragBounds = rectBounds;

    }
  }

  /**
   * Ends the current drag operation.
   * 
   * @param drag
   *          The input event.
   */
  @Override
  protected void endDrag(PInputEvent drag) {
    super.endDrag(drag);

    // collect all intersecting nodes into a node set
    if (dragRect != null && dragBounds != null) {
      // The new set replaces the current selection instead of adding to it.
      NodeSet selec = new NodeSet();
      collectIntersecting(selec, view.getCanvas().getLayer());

      // remove selection rectangle
      dragRect.removeFromParent();
      // Both fields are cleared, so a later endDrag without a new startDrag does nothing.
      dragRect = null;
      dragBounds = null;

      // apply selection to model and update views
      view.getSelectionModel().setSelection(view, selec);

    } else if (dragRect != null) {
      // a press with no drag step still removes the selection rectangle
      dragRect.removeFromParent();
      dragRect = null;
    }
  }

  /**
   * Collect all node picks that intersect with the selection rectangle. If the selection rectangle does not intersect
   * with a node, or child node, then don't add it to the selection set.
   * 
   * @param selection
   *          The selection to add to.
   * @param node
   *          The node to inspect for intersection test or recursive child iteration to inspect all children.
   */
  private void collectIntersecting(NodeSet selection, PNode node) {
    // access the model node
    AttributeHolder holder = getModelOf(node);

    if (holder != null) {
      // An InferredNode with a group is never selected by dragging, but its children are still
      // visited below.
      PartitionNode parent = null;

      // nodes that have a parent group are not selected by dragging
      if (holder instanceof InferredNode) {
        parent = ((InferredNode) holder).getHGNode().getGroup();
      }
      if (parent == null) {
        // work in node local coordinates when testing for intersection
        PBounds localBounds = new PBounds(dragBounds);
        // The bounds are copied because globalToLocal changes them in place; dragBounds must stay
        // in global coordinates for the next node tested.
        node.globalToLocal(localBounds);

        if (node.intersects(localBounds)) {
          // add to selection if intersection test succeeds
          selection.addElemental(holder);
        }
      }
    }

    // recursively step through children and add to selection if intersect test
    // succeeds
    int childCount = node.getChildrenCount();
    // Children are visited whether or not this node was selected.
    for (int i = 0; i < childCount; i++) {
      PNode child = node.getChild(i);
      collectIntersecting(selection, child);
    }
  }

  protected void dragActivityStep(PInputEvent drag) {
    // update dash phase
    if (dragRect != null) {
      float currentOffset = dashPhase;
      // The phase moves 0.5 per step, so the stroke changes every second step and wraps to 0: 9.5
      // + 0.5 gives 10 % 10 = 0.
      dashPhase = (dashPhase + 0.5F) % DASH_PHASE_COUNT;
      if ((int) dashPhase != (int) currentOffset) {
        dragRect.setStroke(dashStrokes[(int) dashPhase]);
      }
    }
  }

}
