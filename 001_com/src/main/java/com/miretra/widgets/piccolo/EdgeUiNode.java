package com.miretra.widgets.piccolo;

import com.miretra.widgets.feedback.FeedbackController;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.geom.Point2D;

/**
 * A path node for an edge of the graph, plus a child node such as its count label.
 */
public abstract class EdgeUiNode extends PPath implements ModelNode
{
	/**
	 * Receives the routed points of the edge in path order.
	 */
	public abstract void layoutPath(Point2D[] path);

	/**
	 * The child node that labels the edge.
	 */
	public abstract PNode getNode();

	/**
	 * Updates colour, highlight and label visibility from the model's state and the view options.
	 */
	public abstract void applyState(FeedbackController ui);
}
