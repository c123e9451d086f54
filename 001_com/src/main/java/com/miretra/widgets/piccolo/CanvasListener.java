/*
 * Acts only on resize events and leaves the other ComponentAdapter callbacks as no-ops; it keeps
 * just the canvas it was built for and pans that canvas's camera to its layer.
 */
package com.miretra.widgets.piccolo;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the graph centred in the canvas when the canvas is resized.
 */
class CanvasListener extends ComponentAdapter
{
	private final GraphCanvas canvas;

	CanvasListener(GraphCanvas canvas)
	{
		this.canvas = canvas;
	}

	@Override
	public void componentResized(ComponentEvent event)
	{
		HeadwayLogger.debug("PGVCanvas1:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
		// False keeps the current zoom and only pans; a duration of 0 moves the view at once.
		canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getFullBoundsReference(), false, 0);
	}
}
