/*
 * Recenters the canvas camera on the whole layer content whenever the canvas is resized, without
 * scaling and with zero animation duration, so the move is immediate.
 */
package com.miretra.widgets.birdseye;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CanvasResizeAdapter extends ComponentAdapter {
	final GraphCanvas canvas;

	CanvasResizeAdapter(GraphCanvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public void componentResized(ComponentEvent event) {
		HeadwayLogger.debug("PGVCanvas1:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
		canvas.getCamera().animateViewToCenterBounds(

		canvas.getLayer().getFullBoundsReference(), false, 0L);
	}
}
