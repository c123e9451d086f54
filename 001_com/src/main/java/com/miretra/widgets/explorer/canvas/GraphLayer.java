package com.miretra.widgets.explorer.canvas;

import com.miretra.widgets.piccolo.GraphCanvas;

/**
 * The layer of a graph view into which a presenter's nodes and edges are placed.
 */
public interface GraphLayer {

	/**
	 * @return the canvas that shows this layer
	 */
	public GraphCanvas getCanvas();

}
