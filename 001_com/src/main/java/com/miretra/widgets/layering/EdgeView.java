package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * The node that draws a diagram edge, as made by {@link LayeringOptions#createEdgeView}.
 */
public interface EdgeView {

	/**
	 * The Piccolo node that draws the edge.
	 */
	public Object getNode();

	/**
	 * The bounds the edge is drawn in.
	 */
	public Rectangle getEdgeBounds();

	/**
	 * Recomputes the drawing from the current bounds of the two cells.
	 */
	public void refresh();

}
