package com.miretra.widgets.explorer.canvas;

import com.miretra.foundation.partition.ViewElement;

import edu.umd.cs.piccolo.PNode;

import java.awt.geom.Point2D;

/**
 * The drawn form of a view edge, as a presenter makes it: the view lays it out along a path.
 */
public interface GraphEdge {

	/**
	 * @return the view edge that this drawing shows
	 */
	public ViewElement getModel();

	/**
	 * @return the node that labels the edge
	 */
	public PNode getNode();

	/**
	 * Lays the edge out along the given points, first to last.
	 */
	public void layoutPath(Point2D[] path);

	/**
	 * A text describing the edge; this interface sets no rule on its form or on null.
	 */
	public String getDescription();

}
