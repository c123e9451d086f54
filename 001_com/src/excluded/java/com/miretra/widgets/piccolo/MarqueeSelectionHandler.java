package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ContainerNode;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionMember;
import com.miretra.foundation.partition.PartitionSet;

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
 * Extends SelectionHandler by allowing the drag of a "marquee" - i.e. a rectangle
 * dragged with the mouse that specifies a selection of nodes - whose creation also
 * creates the selection they specify!
 */
public class MarqueeSelectionHandler extends SelectionHandler {

	/**
	 * One stroke per phase 0..9, matching the 10-unit period of the 5-on, 5-off dash.
	 */
	private final Stroke[] dashStrokes;
	private PPath marquee = null;
	private Point2D dragOrigin = null;
	private float dashPhase = 0.0f;
	private PBounds marqueeBounds;

	public MarqueeSelectionHandler(GraphWindowlet theView) {

		super(theView);
		// The pointer must move at least 3 canvas units before a drag can begin.
		setMinDragStartDistance(3.0);

		// create a set of dash strokes for the "marching ants" effect
		float[] ds = { 5.0f, 5.0f };
		dashStrokes = new Stroke[10];
		for (int i = 0; i < 10; i++)
			dashStrokes[i] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, ds, i);
	}

	/**
	 * A drag starts only for the left button, past the threshold, over background or the camera,
	 * so dragging a widget never draws a marquee.
	 */
	protected boolean shouldStartDragInteraction(PInputEvent event) {

		boolean shouldStart = false;

		// left-drag starts...
		if (event.isLeftMouseButton()) {
			// ... if we exceed the start-drag threshold
			double now = getMousePressedCanvasPoint().distance(event.getCanvasPosition());
			if (now >= getMinDragStartDistance()) {
				PNode node = event.getPickedNode();
				// ...and if we aren't over a widget
				if (node == null || node instanceof PCamera) {
					shouldStart = true;
				}
			}
		}
		return shouldStart;
	}

	protected void startDrag(PInputEvent e) {

		super.startDrag(e);

		// drop anchorpoint
		dragOrigin = e.getPosition();

		// create a "marquee" - a dashed-border transparent rectangle
		// whose position depends on dragging
		marquee = PPath.createRectangle((float) dragOrigin.getX(), (float) dragOrigin.getY(), 0, 0);
		marquee.setPaint(null);
		marquee.setStrokePaint(Color.BLUE);
		marquee.setStroke(dashStrokes[0]);
		marquee.setTransparency(1.0f);

		// add to view
		view.getCanvas().getLayer().addChild(marquee);
	}

	protected void drag(PInputEvent e) {

		super.drag(e);

		// adjust the marquee in response to the drag
		if (marquee != null) {
			PBounds corners = new PBounds();
			corners.add(e.getPosition());
			marquee.globalToLocal(corners);
			corners.reset();
			corners.add(dragOrigin);
			corners.add(e.getPosition());
			marquee.setPathToRectangle((float) corners.x, (float) corners.y, (float) corners.width,
					(float) corners.height);
			// remember the marquee area for building the selection at the end of the drag
			marqueeBounds = corners;
		}

	}

	/**
	 * No selection is made unless drag() ran at least once after startDrag. The result replaces the
	 * selection rather than adding to it.
	 */
	protected void endDrag(PInputEvent e) {

		super.endDrag(e);

		if (marquee != null && marqueeBounds != null) {
			// create selection array and apply it
			PartitionSet selectNodes = new PartitionSet();
			collectIntersecting(selectNodes, view.getCanvas().getLayer());

			// remove from view, clear temporary state
			marquee.removeFromParent();
			marquee = null;
			marqueeBounds = null;
			view.getListener().apply(view, selectNodes);
		} else if (marquee != null) {
			marquee.removeFromParent();
			marquee = null;
		}
	}

	/**
	 * Visits the whole subtree. Members with a child group are skipped but their children are
	 * still visited. A child without its own ModelNode resolves to an ancestor's model, so one
	 * member can be tested more than once.
	 */
	private void collectIntersecting(PartitionSet selected, PNode parent) {

		// find node with model
		PartitionMember m = modelOf(parent);
		if (m != null) {

			// if it has a child graph, leave it out
			ContainerNode childGraph = null;
			if (m instanceof InferredNode) {
				childGraph = ((InferredNode) m).getHGNode().getChildGroup();
			}
			if (childGraph == null) {

				// if it has graphics and they intersect our marquee, put it in the selection;
				// the marquee is converted into the node's local coordinates first
				PBounds localizedMarquee = new PBounds(marqueeBounds);
				parent.globalToLocal(localizedMarquee);
				if (parent.intersects(localizedMarquee))
					selected.addMember(m);
			}

		}

		// recursively find all widgets
		int count = parent.getChildrenCount();
		for (int i = 0; i < count; i++)
			collectIntersecting(selected, parent.getChild(i));
	}

	/**
	 * The phase rises by 0.5 per step, so the stroke changes every second step and wraps from 9.5
	 * to 0.
	 */
	protected void dragActivityStep(PInputEvent e) {

		// cycle the dash stroke between 0 and 9
		if (marquee != null) {
			float tmp = dashPhase;
			dashPhase = (dashPhase + 0.5f) % 10;
			if ((int) dashPhase != (int) tmp) {
				marquee.setStroke(dashStrokes[(int) dashPhase]);
			}
		}

	}

}
