/*
 * Draws a dashed blue rectangle while the left button drags across empty canvas, and on release
 * sends the view's selection listener the model elements whose UI nodes intersect it. The drag
 * sequence calls shouldStartDragInteraction, then startDrag, then drag on each move, then endDrag;
 * selectionRect, dragOrigin and dragBounds carry state between these calls. dragActivityStep
 * cycles the rectangle's stroke through precomputed dash phases while the rectangle exists.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.ViewGroup;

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
 * <b> Handles drag selections, e.g. for rubber band selection of nodes.
 * </b>
 */
public class RubberBandHandler extends SelectionHandler {

	/**
	 * Ten strokes with a 5-on, 5-off dash and dash phases 0 through 9; switching between them
	 * makes the outline seem to move.
	 */
	private final Stroke[] dashStrokes;
	private PPath selectionRect = null;
	private Point2D dragOrigin = null;
	private float dashPhase = 0;
	/**
	 * Last rectangle computed by drag; null until the first drag step and again after endDrag.
	 */
	private PBounds dragBounds;

	public RubberBandHandler(GraphView view) {

		super(view);

		setMinDragStartDistance(3.0);

		/*
		 * create a series of strokes for the selection rectangle that fake
		 * "marching ants"
		 */
		float[] dash = new float[] { 5, 5 };
		dashStrokes = new Stroke[10];
		for (int i = 0; i < 10; i++) {
			dashStrokes[i] = new BasicStroke(1, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1, dash, i);
		}
	}

	@Override
	protected boolean shouldStartDragInteraction(PInputEvent e) {

		boolean starting = false;

		if (e.isLeftMouseButton()) {

			// With a press at (10,10) and the pointer now at (12,11), the distance is about 2.24,
			// below the 3.0 set in the constructor, so no band starts yet.
			if (getMousePressedCanvasPoint().distance(e.getCanvasPosition()) >= getMinDragStartDistance()) {

				PNode n = e.getPickedNode();

				// A band starts only over empty space or the camera, so a press on any other node
				// never starts one.
				if (n == null || (Object) n instanceof PCamera) {
					starting = true;
				}

			}

		}

		return starting;
	}

	@Override
	protected void startDrag(PInputEvent event) {

		super.startDrag(event);
		dragOrigin = event.getPosition();

		selectionRect = PPath.createRectangle((float) dragOrigin.getX(),
				(float) dragOrigin.getY(), 0, 0);

		selectionRect.setPaint(null);
		selectionRect.setStrokePaint(Color.BLUE);
		selectionRect.setStroke(dashStrokes[0]);
		selectionRect.setTransparency(1f);

		view.getCanvas().getLayer().addChild(selectionRect);

	}

	@Override
	protected void drag(PInputEvent event) {

		super.drag(event);

		if (selectionRect == null)
			return;

		PBounds b = new PBounds();
		b.add(event.getPosition());

		selectionRect.globalToLocal(b);
		b.reset();

		// Adding both corners gives non-negative width and height whichever direction the pointer
		// moves from the origin.
		b.add(dragOrigin);
		b.add(event.getPosition());

		selectionRect.setPathToRectangle((float) b.x, (float) b.y,
				(float) b.width, (float) b.height);
		dragBounds = b;

	}

	@Override
	protected void endDrag(PInputEvent event) {

		super.endDrag(event);
		// Returns when no band was started or no drag step ran, leaving the selection unchanged;
		// a band started without a drag step is still removed.
		if (selectionRect != null && dragBounds == null) {
			selectionRect.removeFromParent();
			selectionRect = null;
		}
		if (selectionRect == null || dragBounds == null)
			return;

		TidySet s = new TidySet();
		// The layer is searched while dragBounds is still set, since collectIntersecting reads it
		// for every node.
		collectIntersecting(s, view.getCanvas().getLayer());

		selectionRect.removeFromParent();
		selectionRect = null;
		dragBounds = null;

		view.getSelectionListener().select(view, s);

	}

	/**
	 * Finds PNodes that touch the drag rectangle and adds their model elements
	 * to the selection
	 */
	private void collectIntersecting(TidySet selected, PNode n) {

		ViewElement e = findElement(n);

		if (e != null) {

			ViewGroup group = null;

			if (e instanceof InferredNode) {
				group = ((InferredNode) e).getViewNode().getGroup();
			}

			// A node that holds a nested group is never selected itself, but the loop below still
			// visits its children.
			if (group == null) {

				// Copied because globalToLocal converts in place and dragBounds is reused for
				// every node in the walk.
				PBounds b = new PBounds(dragBounds);

				n.globalToLocal(b);

				if (n.intersects(b)) {
					selected.addItem(e);
				}
			}

		}

		int ncChildren = n.getChildrenCount();
		for (int i = 0; i < ncChildren; i++) {
			collectIntersecting(selected, n.getChild(i));
		}

	}

	protected void dragActivityStep(PInputEvent event) {
		if (selectionRect != null) {
			float prevPhase = dashPhase;
			// The phase moves by 0.5 per step, so the stroke changes every second step: 0, 0.5,
			// then 1.0 selects stroke 1, and 9.5 wraps to 0.
			dashPhase = (dashPhase + 0.5f) % 10;
			if ((int) dashPhase != (int) prevPhase)
				selectionRect.setStroke(dashStrokes[(int) dashPhase]);
		}
	}
}
